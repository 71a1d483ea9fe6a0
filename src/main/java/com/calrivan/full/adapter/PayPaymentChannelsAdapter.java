/*
 * Lists payment channels with a logo, a name and a selection mark, and tracks which one the user
 * picked. Until a row is tapped, selectedPosition stays -1 and the channel flagged isDefault == 1
 * counts as chosen. A tap stores the row's position and informs the PaymentChannelSelectListener.
 * getSelectedChannel applies the same rule to report the current choice to the caller.
 */
package com.calrivan.full.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.calrivan.full.entities.PaymentChannel;
import com.calrivan.full.entities.PaymentChannelCode;

import java.util.List;

public class PayPaymentChannelsAdapter extends RecyclerView.Adapter<PayPaymentChannelsAdapter.ViewHolder> {
    private final List<PaymentChannel> channels;
    private final PaymentChannelSelectListener listener;
    /**
     * -1 means no row has been tapped yet, so the default channel stands in.
     */
    private int selectedPosition = -1;

    public PayPaymentChannelsAdapter(List<PaymentChannel> channels, PaymentChannelSelectListener listener) {
        this.channels = channels;
        this.listener = listener;
    }

    public void onChannelClick(int position, PaymentChannel item, View view) {
        selectedPosition = position;
        listener.onChannelSelected(item);
    }

    public boolean isChannelSelected(int position, Integer isDefault) {
        // Example: with nothing tapped, a row whose isDefault is 1 returns true; after tapping
        // position 2, only position 2 does. The null check keeps a missing isDefault from being
        // unboxed.
        return (selectedPosition == -1 && isDefault != null && isDefault == 1) ||
                selectedPosition == position;
    }

    public PaymentChannel getSelectedChannel() {
        if (selectedPosition > -1) {
            return channels.get(selectedPosition);
        }

        // With no tap yet, the first channel with isDefault 1 is returned even if several are
        // flagged; with none flagged, the result is null.
        for (PaymentChannel item :
                channels) {
            if (item.getIsDefault() == 1) {
                return item;
            }
        }

        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_payment_channels, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PaymentChannel item = channels.get(position);

        // A channel whose code the app doesn't know has none
        holder.name.setText(item.getCode() == null ? "" : item.getCode().channelName());

        // Only Alipay and Weixin codes set a logo; a null or other code leaves the image as it
        // was.
        if (item.getCode() == PaymentChannelCode.AlipayApp ||
                item.getCode() == PaymentChannelCode.AlipayH5Agent) {
            holder.logo.setImageResource(R.drawable.alipay);
        } else if (item.getCode() == PaymentChannelCode.WeixinApp ||
                item.getCode() == PaymentChannelCode.WeixinH5Agent) {
            holder.logo.setImageResource(R.drawable.weixin_pay);
        }

        // The selection mark is an ImageView, so its selected state, not a checked state, shows
        // the choice.
        holder.checkBox.setSelected(isChannelSelected(position, item.getIsDefault()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChannelClick(position, item, v);
            }
        });
    }

    public interface PaymentChannelSelectListener {
        void onChannelSelected(PaymentChannel item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView logo;
        private final TextView name;
        private final ImageView checkBox;

        ViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.imageView);
            name = view.findViewById(R.id.textView);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }
}
