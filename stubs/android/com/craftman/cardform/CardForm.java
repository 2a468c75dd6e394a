// Stand-in for CardForm (com.craftman.cardform, not served here): a plain view with card number,
// expiry and CVV fields, which nothing reads, and a pay button that passes its tap to the form's
// click listener.
package com.craftman.cardform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CardForm extends LinearLayout {

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addField("Card number", InputType.TYPE_CLASS_NUMBER);
        addField("Expiry (MM/YY)", InputType.TYPE_CLASS_DATETIME);
        addField("CVV", InputType.TYPE_CLASS_NUMBER);
        Button pay = new Button(context);
        pay.setText("Pay");
        pay.setOnClickListener(v -> performClick());
        addView(pay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addField(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
