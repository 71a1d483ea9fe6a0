/*
 * Feeds a list of display service types to an AdapterView, one cell per entry showing its name and
 * icon from the item_price_services layout. PayPricesAdapter installs it in the services grid of
 * each price row.
 */
package com.calrivan.full.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ruanmengdashi.R;
import com.calrivan.full.entities.DisplayServiceType;

import java.util.List;

class DisplayServiceTypeAdapter extends BaseAdapter {

    private List<DisplayServiceType> serviceTypes;
    private Context context;
    private LayoutInflater inflater;

    public DisplayServiceTypeAdapter(Context context, List<DisplayServiceType> serviceTypes) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.serviceTypes = serviceTypes;
    }

    @Override
    public int getCount() {// 自定义Adapter时需要重写此方法
        return serviceTypes.size();// 即数据集的长度
    }

    @Override
    public Object getItem(int position) {
        return serviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an entry's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayServiceType serviceType = serviceTypes.get(position);
        if (convertView == null) { // 避免每次都需要重新加载layout文件，提高效率
            // Inflated without a parent, so the root's layout parameters are not resolved against
            // the grid. A recycled convertView is reused as is, and only its text and image are
            // reset below.
            convertView = inflater.inflate(
                    R.layout.item_price_services, null);
        }
        TextView textView = convertView.findViewById(R.id.textView);
        textView.setText(serviceType.serviceName());

        ImageView imageView = convertView.findViewById(R.id.imageView);
        imageView.setImageResource(serviceType.resID());

        return convertView;
    }
}
