/*
 * Shows one filter rule's choices as a full-width dropdown under an anchor view and marks the
 * current choice. A tap is reported to the listener together with the rule number. A separate mask
 * view is shown with the popup and hidden on every dismissal, whether by a tap, an outside touch
 * or the back key.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.FilterAdapter;
import com.allatix.android.library.silver.entities.FilterItem;

import java.util.List;

/**
 * Choices of one filter rule dropped below the filter bar; the mask dims the list while it shows.
 */
public class SortPopup<T> extends PopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private final int rule;
    private final View mask;
    private final View anchor;
    private final List<FilterItem<T>> items;
    private final FilterAdapter<T> adapter;
    private final Listener listener;

    @SuppressWarnings("unchecked")
    public SortPopup(Context context, int rule, View mask, View anchor, List items, Listener listener, T selectedValue) {
        super(context);
        this.rule = rule;
        this.mask = mask;
        this.anchor = anchor;
        this.items = items;
        this.listener = listener;
        adapter = new FilterAdapter<>(context, this.items, selectedValue);
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.popup_files_sort, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background plus focusable and outside-touchable settings let a touch outside or the
        // back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
    }

    public void show() {
        mask.setVisibility(View.VISIBLE);
        showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter marks the new choice first. dismiss then hides the mask through onDismiss,
        // and only after that does the listener get the rule and the value.
        T value = items.get(position).getValue();
        adapter.setSelectedValue(value);
        adapter.notifyDataSetChanged();
        dismiss();
        listener.onFilterChanged(rule, value);
    }

    @Override
    public void onDismiss() {
        mask.setVisibility(View.GONE);
    }

    public interface Listener {
        void onFilterChanged(int rule, Object value);
    }
}
