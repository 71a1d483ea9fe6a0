/*
 * Shows the four recovery categories, picture, video, audio and document, as a two-column grid and
 * hands a tapped category to the recovery launcher. onCreateView builds the item list, each item
 * pairing a drawable and label with the three type values it needs, and the adapter calls
 * onItemClick with the tapped item. The launcher also gets whether that service type is currently
 * available, the purchase activity class and the app name.
 */
package com.calrivan.full.ui.main;

import app.resources.StringDecoder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.adapter.RestoredAdapter;
import com.calrivan.full.entities.RestoredItem;
import com.calrivan.full.entities.RestoredItemType;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.spacing.RestoredItemDecoration;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.utils.RecoveryAccess;
import com.calrivan.full.utils.SystemUiUtil;
import com.Ruanmengdashi.R;

import java.util.ArrayList;
import java.util.List;

import launcher.RecoveryLauncher;

public class RestoredFragment extends Fragment implements RestoredAdapter.RestoredItemClickListener {
    private RecyclerView recyclerView;
    private RestoredAdapter adapter;
    private List<RestoredItem> items;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.Ruanmengdashi.R.layout.fragment_restored, container, false);
        SystemUiUtil.applyRestoredPageStyle(getActivity());
        // The list is rebuilt on every onCreateView, so a recreated view does not duplicate items;
        // insertion order sets the grid positions.
        items = new ArrayList<>();
        items.add(new RestoredItem(com.Ruanmengdashi.R.drawable.large_picture, StringDecoder.decode(new byte[]{}, new byte[]{}), RestoredItemType.Picture, ServiceType.Picture, RecoveryType.Picture));
        items.add(new RestoredItem(com.Ruanmengdashi.R.drawable.large_video, StringDecoder.decode(new byte[]{}, new byte[]{}), RestoredItemType.Video, ServiceType.Video, RecoveryType.Video));
        // Audio maps to the Voice constants of both ServiceType and RecoveryType, since those
        // enums name it differently.
        items.add(new RestoredItem(com.Ruanmengdashi.R.drawable.large_audio, StringDecoder.decode(new byte[]{}, new byte[]{}), RestoredItemType.Audio, ServiceType.Voice, RecoveryType.Voice));
        items.add(new RestoredItem(com.Ruanmengdashi.R.drawable.large_document, StringDecoder.decode(new byte[]{}, new byte[]{}), RestoredItemType.Document, ServiceType.Document, RecoveryType.Document));
        adapter = new RestoredAdapter(items, this);
        recyclerView = view.findViewById(com.Ruanmengdashi.R.id.recyclerView);
        // Passes a spacing of 30 to the decoration.
        recyclerView.addItemDecoration(new RestoredItemDecoration(30));
        // Two spans give two columns, so the four items fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onItemClick(RestoredItem restoredItem) {
        // Access is checked at tap time rather than cached, so a purchase made since the grid was
        // built applies on the next tap.
        RecoveryLauncher.launchRestored(
                getActivity(), // 当前的Activity
                restoredItem.getRecoveryType(), // 选择的恢复类型
                restoredItem.getServiceType().name(), // 当前的服务类型
                RecoveryAccess.isRecoveryTypeAvailable(getContext(), restoredItem.getServiceType().name()), // 是否允许该类型的恢复
                PayActivity.class, // 购买VIP的Activity类
                getResources().getString(R.string.app_name), // App名字
                StringDecoder.decode(new byte[]{}, new byte[]{}) // 提示语
        );
    }
}
