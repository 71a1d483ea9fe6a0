/*
 * Builds the home screen of a recovery app: a header with device model, memory, storage and a
 * free-space ring, and a grid of service tiles. Tapping a tile goes to onServiceClick, which
 * checks storage permissions first and then sends the user to a payment screen, an engineer
 * screen, or a RecoveryLauncher flow, based on the tile's service and recovery types. The static
 * permissions array is filled on each click and read by hasAllPermissions and
 * showPermissionDialog, so it must be set before either runs. While the view exists, a
 * self-rescheduling handler task re-attaches the adapter, and onDestroyView cancels it.
 */
package com.calrivan.full.ui.main;

import app.resources.StringDecoder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.entities.SupportBackup;
import com.allatix.android.library.silver.utils.BakcupUtil;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.App;
import com.calrivan.full.adapter.HomeServicesAdapter;
import com.calrivan.full.entities.HomeServicesItem;
import com.calrivan.full.entities.HomeServicesItemType;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.spacing.ServicesItemDecoration;
import com.calrivan.full.ui.EngineerActivity;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.ui.custom.CirclePercentView;
import com.calrivan.full.utils.SdkVersions;
import com.calrivan.full.utils.DeviceInfo;
import com.calrivan.full.utils.AppPreferences;
import com.calrivan.full.utils.SystemUiUtil;
import com.calrivan.full.utils.RecoveryAccess;
import com.Ruanmengdashi.R;

import app.dialogs.UnsupportedRecoveryDialog;
import launcher.RecoveryLauncher;
import app.scan.FileScanner4;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements HomeServicesAdapter.OnServiceClickListener {

    private RecyclerView recyclerView;
    private HomeServicesAdapter adapter;
    private UnsupportedRecoveryDialog dialogHelper;
    private TextView vipDescView;

    /**
     * Returns false at the first permission that is not granted and true otherwise, so an empty
     * array (the Android 13+ case) always passes. It reads the static permissions field without a
     * null check, so onServiceClick must assign that field first.
     */
    private boolean hasAllPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bound to the main looper so the posted tasks can touch the RecyclerView directly;
     * onDestroyView clears every message on it.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());

    // re-attaches the adapter every 1.1 s while the view is shown (stopped in onDestroyView)
    private void setupAdapter() {
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The runnable calls setupAdapter before doing its work, which posts the next runnable.
        // That is what keeps the 1.1 s chain going. Removing that call makes the refresh run once;
        // removing the cleanup in onDestroyView lets the chain outlive the view.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
                recyclerView.setAdapter(adapter);
                Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }, 1100);
    }


    @Override
    public void onServiceClick(HomeServicesItem item) {
        // Below Android 13 the legacy read and write storage permissions are required; from 13 on
        // the array is empty, so the permission gate always passes.
        permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[]{};
        //判断权限是否足够
        if (!hasAllPermissions()) {

            showPermissionDialog();
            return;
        }
        ServiceType serviceType = item.getServiceType();
        RecoveryType recoveryType = item.getRecoveryType();
        // Availability is looked up by the service type's name and decides both the payment branch
        // and the flag handed to RecoveryLauncher later.
        boolean recoveryTypeAvailable = RecoveryAccess.isRecoveryTypeAvailable(getActivity(), serviceType.name());

        // A paid service the user cannot yet use never reaches a recovery flow. WeChat message or
        // contact tiles go to EngineerActivity only when App.loadState is 1 and a recovery type
        // exists; every other paid case opens PayActivity, with the recovery type added only when
        // present.
        if (serviceType.isPay() && !recoveryTypeAvailable) {
            boolean b = App.loadState == 1;
            if (b && (recoveryType != null) &&
                    (serviceType == ServiceType.WeixinMessage || serviceType == ServiceType.WeixinContact)) {
                Intent intent = new Intent(getContext(), EngineerActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name());
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.name());
                if (recoveryType != null) {
                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name());
                }
                startActivity(intent);
            }
            return;
        }

        // For WeChat tiles, the recovery type is dropped unless the manufacturer's backup support
        // is PhoneBackup. A null type then falls through to the EngineerActivity branch below
        // instead of a launcher flow.
        if (recoveryType != null &&
                (serviceType == ServiceType.WeixinMessage || serviceType == ServiceType.WeixinContact) &&
                BakcupUtil.getSupportBackup(Build.MANUFACTURER) != SupportBackup.PhoneBackup) {
            recoveryType = null;
        }

        if (recoveryType != null) {
            // One recovery type, matched by name against a fixed string, needs an extra grant from
            // SdkVersions before launching; without it only a toast is shown.
            if (recoveryType.name().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                if (SdkVersions.isPermissionGranted()) {
                    RecoveryLauncher.launch(getActivity(), recoveryType, serviceType.name(),
                            recoveryTypeAvailable, PayActivity.class, getResources().getString(R.string.app_name), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            } else if (recoveryType == RecoveryType.WeixinContact || recoveryType == RecoveryType.WeixinMessage) {
                RecoveryLauncher.launchWeixin(getActivity(), recoveryType, serviceType.name(),
                        recoveryTypeAvailable, PayActivity.class, getResources().getString(R.string.app_name), StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                RecoveryLauncher.launch(getActivity(), recoveryType, serviceType.name(),
                        recoveryTypeAvailable, PayActivity.class, getResources().getString(R.string.app_name), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            // Reached when the tile has no recovery type from the start or had it cleared by the
            // manufacturer check above.
            Intent intent = new Intent(getActivity(), EngineerActivity.class);
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.name());
            startActivity(intent);
        }
    }


    /**
     * The message text depends on whether the device is below Android 10. The positive button
     * requests the current static permissions with request code 1 through the activity, so the
     * result is delivered to the activity's callback, not to this fragment. The negative button
     * only closes the dialog.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(com.Ruanmengdashi.R.drawable.icon);
        String message = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                StringDecoder.decode(new byte[]{}, new byte[]{});
        builder.setMessage(message + StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), (dialog, which) -> {
        });
        builder.setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), (dialog, which) -> {
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                }
        );
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Counts taps on the storage ring; it is a field so the count survives between taps and resets
     * to 0 on the fifth.
     */
    int clickCount;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root;
        // Market builds use one layout and other builds another; the same ids are looked up in
        // both, so each layout must define them all.
        if (App.isMarketBuild()) {
            root = inflater.inflate(com.Ruanmengdashi.R.layout.fragment_home, container, false);
        } else {
            root = inflater.inflate(com.Ruanmengdashi.R.layout.fragment_home_jl, container, false);
        }
        SystemUiUtil.applyHomePageStyle(getActivity());
        dialogHelper = new UnsupportedRecoveryDialog(getActivity());

        View header = root.findViewById(com.Ruanmengdashi.R.id.header);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Scales the header to 230 units per 360 px of screen width; for example, a 1080 px wide
        // screen gives scale 3 and a 690 px tall header.
        float scale = metrics.widthPixels / 360f;
        params.height = (int) (230 * scale);
        header.setLayoutParams(params);

        TextView phoneModel = root.findViewById(com.Ruanmengdashi.R.id.phone_model);
        phoneModel.setText(DeviceInfo.getDeviceName());

        TextView phoneMemory = root.findViewById(com.Ruanmengdashi.R.id.phone_memory);
        phoneMemory.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + DeviceInfo.getTotalMemorySize(getActivity()));

        long[] storageBytes = DeviceInfo.getStorageBytes(Environment.getDataDirectory());
        TextView phoneStorage = root.findViewById(com.Ruanmengdashi.R.id.phone_storage);
        phoneStorage.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + FileUtil.getSize(storageBytes[0]));

        // The ratio is treated as a fraction: 0.4567 becomes 45 in the text by truncating after
        // multiplying by 100, while the ring gets the unrounded value.
        float percentage = DeviceInfo.getFreeStorageRatio(storageBytes);
        TextView tvPercentage = root.findViewById(com.Ruanmengdashi.R.id.percentage);
        tvPercentage.setText((int) (percentage * 100) + StringDecoder.decode(new byte[]{}, new byte[]{}));

        CirclePercentView circle = root.findViewById(com.Ruanmengdashi.R.id.circle);
        circle.setCurPercent(percentage);

        // Same view id as circle above, so this is the same ring view looked up a second time.
        CirclePercentView cpv = root.findViewById(com.Ruanmengdashi.R.id.circle);
        cpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // every fifth tap toggles the stored flag
                clickCount++;
                // The fifth tap resets the count and writes 0 to the stored int when
                // FileScanner4.shouldScan() is true, or 1 when it is false, with a toast and new
                // ring text in each case.
                if (clickCount > 4) {
                    clickCount = 0;
                    if (FileScanner4.shouldScan()) {
                        AppPreferences.getInstance()
                                .putInt2(App.getInstance(), StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
                        Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        TextView tvPercentage = root.findViewById(com.Ruanmengdashi.R.id.percentage);
                        tvPercentage.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        AppPreferences.getInstance()
                                .putInt2(App.getInstance(), StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                        TextView tvPercentage = root.findViewById(com.Ruanmengdashi.R.id.percentage);
                        tvPercentage.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        });

        vipDescView = root.findViewById(com.Ruanmengdashi.R.id.vip_desc);
        vipDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVipInfo();
            }
        });

        ArrayList<HomeServicesItem> dataSet = new ArrayList<>();
        dataSet.add(new HomeServicesItem(com.Ruanmengdashi.R.drawable.hot, HomeServicesItemType.Header, StringDecoder.decode(new byte[]
        {}, new byte[]{})));
        Base64.encodeToString(StringDecoder.decode(new byte[
        ]{}, new byte[]{}).getBytes(StandardCharsets.UTF_8), 11);
        int spanCount = 3;
        // Tiles are added in display order after the full-width header: picture, video, document,
        // an extra picture-data tile on Android 10 and above, then voice.
        dataSet.add(new HomeServicesItem(com.Ruanmengdashi.R.drawable.img_service_picture, HomeServicesItemType.Item, StringDecoder.decode(new byte[]{}, new byte[]{}), ServiceType.Picture, RecoveryType.Picture));
        dataSet.add(new HomeServicesItem(com.Ruanmengdashi.R.drawable.img_service_video, HomeServicesItemType.Item, StringDecoder.decode(new byte[]{}, new byte[]{}), ServiceType.Video, RecoveryType.Video));
        dataSet.add(new HomeServicesItem(com.Ruanmengdashi.R.drawable.img_service_document, HomeServicesItemType.Item, StringDecoder.decode(new byte[]{}, new byte[]{}), ServiceType.Document, RecoveryType.Document));
        if (SdkVersions.isApi29OrAbove()) {
            dataSet.add(new HomeServicesItem(com.Ruanmengdashi.R.drawable.img_service_picture, HomeServicesItemType.Item, App.isMarketBuild() ?
                    StringDecoder.decode(new byte[]{87, -41, 46, -86, 25, -52, 91, -42, 0, -86, 55, -54, 88, -52, 28, -88, 26, -64}, new byte[]{}): StringDecoder.decode(new byte[]{-48, 20, -121, 70, -116, 5, -47, 38, -111, 68, -65, 36, -48, 34, -108, 70, -110, 46}, new byte[]{}), ServiceType.Picture, RecoveryType.PictureData));
        }
        dataSet.add(new HomeServicesItem(com.Ruanmengdashi.R.drawable.img_service_audio, HomeServicesItemType.Item, StringDecoder.decode(new byte[]{}, new byte[]{}), ServiceType.Voice, RecoveryType.Voice));

        int servicesSpacing = getResources().getDimensionPixelSize(com.Ruanmengdashi.R.dimen.services_spacing);
        int layoutHorizontalSpacing = getResources().getDimensionPixelSize(com.Ruanmengdashi.R.dimen.layout_horizontal_spacing);
        int servicesTowBottomSpacing = getResources().getDimensionPixelSize(com.Ruanmengdashi.R.dimen.services_tow_bottom_spacing);
        int servicesTowSpacing = getResources().getDimensionPixelSize(com.Ruanmengdashi.R.dimen.services_tow_spacing);

        adapter = new HomeServicesAdapter(dataSet, this);
        recyclerView = root.findViewById(com.Ruanmengdashi.R.id.recyclerView);
        // Market builds show three columns and others two; the decoration and the layout manager
        // must get the same count or spacing and span sizes will not line up.
        if (!App.isMarketBuild()) {
            spanCount = 2;
        }
        recyclerView.addItemDecoration(new ServicesItemDecoration(servicesSpacing, layoutHorizontalSpacing, servicesTowSpacing, servicesTowBottomSpacing, spanCount));
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        final int spanSizeCount = spanCount;
        // View type 0 spans the full row, view type 2 takes two columns and everything else one.
        // In the two-column layout a type 2 item therefore fills a whole row as well.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 0) {
                    return spanSizeCount;
                }
                if (adapter.getItemViewType(position) == 2) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // The periodic refresh starts only when MainActivity.blocked is false; otherwise a toast
        // is shown and the adapter stays as first attached.
        if(!MainActivity.blocked) {
            setupAdapter();
        }else {
            Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending runnable, which breaks the self-rescheduling chain so
        // it no longer touches a destroyed RecyclerView.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reads the first user version's info entry and the version expiry from local login
            // data. Any exception in this chain is caught and ignored, leaving the VIP text as it
            // was.
            LoginData localLoginData = LoginData.getLocalLoginData();
            if (RecoveryAccess.isRecoveryTypeSupported(getContext(), RecoveryType.Picture.name())) {
                String s = localLoginData.getUserVersions().getItem(0).getInfo()
                        .getEntry(StringDecoder.decode(new byte[]{}, new byte[]{})).getValue();
                localLoginData.getVersionName();

                localLoginData.getUserVersions().getItem(0).getInfo()
                        .getEntry(StringDecoder.decode(new byte[]{}, new byte[]{})).getValue();

                // Once the current time is past the stored expiry, the text includes the expiry
                // date string before the entry value; before expiry it shows only the version name
                // and value.
                if (System.currentTimeMillis() > localLoginData.getVersionOverDateLong()) {
                    vipDescView.setText(localLoginData.getVersionName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + localLoginData.getVersionOverDateStr()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + s + "   ");
                } else {
                    vipDescView.setText(localLoginData.getVersionName() + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + s);
                }
            } else {
                // When picture recovery is not supported, the VIP line is hidden entirely.
                vipDescView.setBackgroundColor(Color.GREEN);
                vipDescView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void showVipInfo() {

    }
    /**
     * Static, so it is shared by every instance of this fragment; it stays null until the first
     * onServiceClick assigns it.
     */
    private static String[] permissions ;
}
