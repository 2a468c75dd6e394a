/*
 * Presents the payment choices on one view-bound screen: a card form, a bank list built in code,
 * several UPI and wallet rows, and one more image button. Each tap calls PaymentGateway.pay with a
 * method string and a choice, and the returned string is shown as a short toast. The screen keeps
 * no payment state between taps.
 */
package com.wellero.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paymentgateway.PaymentGateway;
import com.wellero.R;
import com.wellero.adapters.BanklistAdapter;
import com.wellero.databinding.ActivitySeamlessBinding;
import com.wellero.restapi.apimodels.BanklistModel;
import com.wellero.utils.Constants;
import com.wellero.utils.FontChangeCrawler;
import com.wellero.utils.Helper;

import java.util.ArrayList;

/**
 * The payment options, started by PaymentsActivity's "Pay": the card form, net banking (a bank
 * list), UPI apps and wallets. Each choice goes to the payment gateway, whose answer is shown.
 */
public class SeamlessActivity extends AppCompatActivity {

    private Context context;
    /**
     * Created by inflate in onCreate before setContentView, and every view on the screen is
     * reached through it.
     */
    private ActivitySeamlessBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySeamlessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        Helper.changeStatusBarColor(context);
        binding.toolbardata.topStripTitle.setText("Payment");
        new FontChangeCrawler(SeamlessActivity.this, getAssets(), Constants.ROBOTO_REGULAR, Constants.ROBOTO_BOLD).
                replaceFonts((ViewGroup) binding.getRoot());
        setBankList();
        setListeners();
    }

    private void setBankList() {
        // Each entry holds a display name, an icon resource and the code sent as the choice. All
        // five entries use the launcher icon.
        ArrayList<BanklistModel> banklist = new ArrayList<>();
        banklist.add(new BanklistModel("State Bank of India", R.mipmap.ic_launcher, "SBIN"));
        banklist.add(new BanklistModel("HDFC Bank", R.mipmap.ic_launcher, "HDFC"));
        banklist.add(new BanklistModel("ICICI Bank", R.mipmap.ic_launcher, "ICIC"));
        banklist.add(new BanklistModel("Axis Bank", R.mipmap.ic_launcher, "UTIB"));
        banklist.add(new BanklistModel("Kotak Mahindra Bank", R.mipmap.ic_launcher, "KKBK"));
        binding.recyclerbank.setLayoutManager(new LinearLayoutManager(context));
        // The list sits inside the screen's NestedScrollView, which measures it at full length and
        // does the scrolling.
        binding.recyclerbank.setNestedScrollingEnabled(false);
        // The adapter's callback passes a position and a bank code. Only the code is used, paired
        // with the method "netbanking".
        binding.recyclerbank.setAdapter(new BanklistAdapter(context, banklist,
                (position, bankCode) -> showAnswer(PaymentGateway.pay("netbanking", bankCode))));
    }

    private void setListeners() {
        binding.toolbardata.ivBackIcon.setOnClickListener(v -> onBackPressed());
        // The card form and the ivpaypal view both pass an empty choice, so only their method
        // strings tell them apart.
        binding.cardForm.setOnClickListener(v -> showAnswer(PaymentGateway.pay("card", "")));
        binding.ivpaypal.setOnClickListener(v -> showAnswer(PaymentGateway.pay("paypal", "")));
        setPayListener(binding.llgpay, "upi", binding.tvgpay);
        setPayListener(binding.llbhim, "upi", binding.tvbhim);
        setPayListener(binding.llphonepe, "wallet", binding.tvphonepe);
        setPayListener(binding.llpaytm, "wallet", binding.tvpaytm);
        setPayListener(binding.llfreecharge, "wallet", binding.tvfreecharge);
        setPayListener(binding.llmobikwik, "wallet", binding.tvmobikwik);
        setPayListener(binding.llriljio, "wallet", binding.tvriljio);
        setPayListener(binding.llairtelmoney, "wallet", binding.tvairtelmoney);
        setPayListener(binding.llamazonpay, "wallet", binding.tvamazon);
        setPayListener(binding.llolamoney, "wallet", binding.tvolamoney);
    }

    // A UPI app or wallet row: the row's name is the choice handed to the gateway.
    private void setPayListener(View row, String method, TextView name) {
        // The label is read at tap time, so the choice is whatever the TextView shows at that
        // moment. For example, the llgpay row sends "upi" with the current text of tvgpay.
        row.setOnClickListener(v -> showAnswer(PaymentGateway.pay(method, name.getText().toString())));
    }

    private void showAnswer(String answer) {
        // The gateway's answer is trimmed and shown briefly. Nothing else is done with it.
        Helper.showToastShort(context, Helper.getTrimmedString(answer));
    }
}
