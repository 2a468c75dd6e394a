// Stand-in for CardForm (com.craftman.cardform, not served here): a plain view whose pay button
// passes its tap to the form's click listener.
package com.craftman.cardform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class CardForm extends LinearLayout {

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Button pay = new Button(context);
        pay.setText("Pay");
        pay.setOnClickListener(v -> performClick());
        addView(pay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
