/*
 * Shows a list of banks in a RecyclerView, with the bank's name in each row and a drawable
 * resource as its logo. Tapping a bank name passes the row position and the bank's code to the
 * InetBankInterface callback given at construction.
 */
package com.wellero.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.R;
import com.wellero.restapi.apimodels.BanklistModel;

import java.util.ArrayList;

public class BanklistAdapter extends RecyclerView.Adapter<BanklistAdapter.ViewHolder> {
    private ArrayList<BanklistModel> banklist;
    private InetBankInterface inetBankInterface;

    /**
     * The list is held by reference, so changes to it appear only after the caller notifies the
     * adapter. The context argument is not stored.
     */
    public BanklistAdapter(Context context, ArrayList<BanklistModel> bankList, InetBankInterface inetBankInterface) {
        banklist = bankList;
        this.inetBankInterface = inetBankInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_bank, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BanklistModel bank = banklist.get(position);
        holder.txtBankname.setText(bank.getBankName());
        holder.ivBankImg.setImageResource(bank.getBankimage());

        // Only the name view responds to taps, and it reports the position captured at bind time.
        // With a null callback, taps do nothing.
        holder.txtBankname.setOnClickListener(view -> {
            if (inetBankInterface != null) {
                inetBankInterface.onclickNetbank(position,bank.getBankCode());
            }

        });
    }

    @Override
    public int getItemCount() {
        return banklist.size();
    }

    public interface InetBankInterface {
        void onclickNetbank(int position , String ItemId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView txtBankname ;
        public ImageView ivBankImg;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            txtBankname = (TextView) v.findViewById(R.id.tvtestbank);
            ivBankImg = (ImageView) v.findViewById(R.id.ivbankimg);

        }

    }

}
