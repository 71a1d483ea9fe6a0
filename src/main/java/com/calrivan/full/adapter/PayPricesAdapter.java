/*
 * Lists price plans as selectable cards, each with a name, a formatted amount, a struck-through
 * original price, an optional description and discount, and a grid of included services.
 * Recommended plans (isRecommend == 1) use their own layout through view type 1. Selection works
 * like the payment channel list: while selectedPosition is -1, the plan flagged isDefault == 1 is
 * highlighted and returned by getSelectedItem. A tap records the position and informs the
 * PriceSelectListener.
 */
package com.calrivan.full.adapter;

import app.resources.StringDecoder;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.calrivan.full.entities.PayPricesItem;
import com.calrivan.full.ui.custom.NoScrollGridView;

import java.text.DecimalFormat;
import java.util.List;

public class PayPricesAdapter extends RecyclerView.Adapter<PayPricesAdapter.ViewHolder> {
    private final List<PayPricesItem> items;
    private final PriceSelectListener listener;
    private final int headerMarginTop;
    private final int containerMarginTop;
    /**
     * Stays -1 until a card is tapped.
     */
    private int selectedPosition = -1;

    public PayPricesAdapter(Context ctx, List<PayPricesItem> items, PriceSelectListener listener) {
        this.items = items;
        this.listener = listener;
        this.containerMarginTop = ctx.getResources()
                .getDimensionPixelSize(R.dimen.payPriceItemContainerRecommendMarginTop);
        this.headerMarginTop = ctx.getResources()
                .getDimensionPixelSize(R.dimen.payPriceItemHeaderRecommendMarginTop);
    }

    public void onItemClick(int position, PayPricesItem item, View view) {
        selectedPosition = position;
        listener.onPriceSelected(item);
    }

    public boolean isItemSelected(int position, Integer isDefault) {
        // isDefault is unboxed here, so items must carry a non-null value.
        return (selectedPosition == -1 && isDefault == 1) ||
                selectedPosition == position;
    }

    public PayPricesItem getSelectedItem() {
        if (selectedPosition > -1) {
            return items.get(selectedPosition);
        }

        // With nothing tapped, this returns the first plan with isDefault 1, or null when none is
        // flagged.
        for (PayPricesItem item :
                items) {
            if (item.getIsDefault() == 1) {
                return item;
            }
        }

        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for recommended plans; every other plan uses the
        // regular layout.
        int layoutID = viewType == 1 ? R.layout.item_prices_recommend : R.layout.item_prices;
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false)
        );
    }

    /**
     * Created along with the adapter and shared by every bind.
     */
    DecimalFormat amountFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayPricesItem item = items.get(position);
        holder.name.setText(item.getName());

        // The prefix and the formatted amount form one string, and the span from 0 to 1 shrinks
        // its first character to 80% size.
        SpannableStringBuilder spannableAmount = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + amountFormat.format(item.getAmount()));
        spannableAmount.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.amount.setText(spannableAmount);

        // The original price is shown as given, after a prefix; the strike-through comes from the
        // holder.
        holder.original.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getOriginal());

        // The whole card's selected state marks the chosen plan.
        holder.itemView.setSelected(isItemSelected(position, item.getIsDefault()));

        // TextUtils.isEmpty treats null and "" alike, so either hides the line. Visibility is set
        // in both branches because holders are reused across plans.
        if (!TextUtils.isEmpty(item.getDesc())) {
            holder.desc.setText(item.getDesc());
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getDiscount())) {
            holder.discount.setText(item.getDiscount());
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
        }

        // Each bind builds a new grid adapter from this plan's display services.
        holder.services.setAdapter(
                new DisplayServiceTypeAdapter(holder.itemView.getContext(), item.getDisplayServices())
        );
        // The grid only displays services, so it is made non-clickable, unpressed and disabled
        // rather than acting as a control.
        holder.services.setClickable(false);
        holder.services.setPressed(false);
        holder.services.setEnabled(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, item, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any isRecommend value other than 1 maps to view type 0.
        return items.get(position).getIsRecommend() == 1 ? 1 : 0;
    }

    public interface PriceSelectListener {
        void onPriceSelected(PayPricesItem item);
    }

    /**
     * Shared by both layouts, so each must have views with the ids name, desc, discount, amount,
     * original and services.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView desc;
        private final TextView discount;
        private final TextView amount;
        private final TextView original;
        private final NoScrollGridView services;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            desc = view.findViewById(R.id.desc);
            discount = view.findViewById(R.id.discount);
            amount = view.findViewById(R.id.amount);
            original = view.findViewById(R.id.original);
            // Set once per holder, and because holders are recycled, the strike-through carries
            // over to every later bind.
            original.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            services = view.findViewById(R.id.services);
        }
    }
}
