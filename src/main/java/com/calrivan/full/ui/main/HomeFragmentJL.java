/*
 * Builds the home screen: onCreateView shows device memory and storage figures, fills a storage
 * ring, lays out a six-column grid of service tiles, starts a repeating adapter refresh and
 * requests banner ads. Tile taps come back through onServiceClick. It first requires every
 * permission in permissionList, then routes to PayActivity, EngineerActivity, WebActivity or
 * RecoveryLauncher depending on whether the service is paid, whether it is available and which
 * RecoveryType it carries. onResume fills the version label from locally stored login data. The
 * refresh loop runs on refreshHandler and depends on onDestroyView clearing it.
 */
package com.calrivan.full.ui.main;

import app.dialogs.UnsupportedRecoveryDialog;
import app.resources.StringDecoder;
import app.scan.FileScanner4;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import http.HttpRequestBuilder;

import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.entities.SupportBackup;
import com.allatix.android.library.silver.utils.BakcupUtil;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.App;
import com.calrivan.full.adapter.HomeServicesAdapterJL;
import com.calrivan.full.entities.HomeServicesItem;
import com.calrivan.full.entities.HomeServicesItemType;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.entities.ad.ADBean;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.spacing.ServicesItemDecoration;
import com.calrivan.full.ui.EngineerActivity;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.ui.WebActivity;
import com.calrivan.full.ui.banner.ImageAdapter;
import com.calrivan.full.ui.custom.CirclePercentView;
import com.calrivan.full.utils.AppPreferences;
import com.calrivan.full.utils.DeviceInfo;
import com.calrivan.full.utils.RecoveryAccess;
import com.calrivan.full.utils.SdkVersions;
import com.calrivan.full.utils.SystemUiUtil;
import com.Ruanmengdashi.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import json.JsonParser;

import http.ApiRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import request.StringResponseCallback;

import launcher.RecoveryLauncher;

public class HomeFragmentJL extends Fragment implements HomeServicesAdapterJL.ServiceClickListener {
    //////////权限相关
    private static String[] permissionList;

    private RecyclerView servicesList;
    private HomeServicesAdapterJL servicesAdapter;
    private Banner banner;
    private TextView versionText;
    private ImageView bannerImage;
    private View rootView;
    private UnsupportedRecoveryDialog uiHelper;

    /**
     * Sends an asynchronous GET to the base URL with one query parameter, and hands a parsed ad
     * list to showBanner only when the response qualifies.
     */
    private void loadAds() {
        HttpRequestBuilder
                .get()
                .addParam(StringDecoder.decode(new byte[]{} , new byte[]{}), StringDecoder.decode(new byte[]{} , new byte[]{}))
                .url(ApiClient.getBaseUrl() + StringDecoder.decode(new byte[]{} , new byte[]{}))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onFailure(ApiRequest apiRequest, Exception e, int id) {
                        Log.i(StringDecoder.decode(new byte[]{} , new byte[]{}), StringDecoder.decode(new byte[]{} , new byte[]{}));
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        Log.i(StringDecoder.decode(new byte[]{} , new byte[]{}), StringDecoder.decode(new byte[]{} , new byte[]{}) + response);
                        ADBean bean = new JsonParser().parse(response, ADBean.class);
                        // The banner is built only when the parsed bean exists, its code matches
                        // the expected value, its list is non-empty and the fragment is still
                        // attached. isAdded guards against a response arriving after the fragment
                        // has left its activity, since showBanner needs getActivity for the
                        // indicator.
                        if (bean != null && bean.code != null && bean.code.equals(StringDecoder.decode(new byte[]{} , new byte[]{})) && bean.obj != null && bean.obj.size() > 0 && isAdded()) {
                            showBanner(bean.obj);
                        }
                    }
                });
    }

    /**
     * Returns false at the first permission not granted and true only if all are granted; an empty
     * list yields true.
     */
    private boolean hasAllPermissions() {
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bound to the main looper so the posted refresh runs on the UI thread, where setAdapter must
     * be called.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());

    /**
     * Schedules one run 1100 ms ahead. Each run first schedules the next one, so the adapter is
     * reattached to servicesList about every 1.1 s until refreshHandler is cleared.
     */
    private void refreshServices() {
        Log.i(StringDecoder.decode(new byte[] {} , new byte[] {}), StringDecoder.decode(new byte[]{} , new byte[]{}));
        final int delayDuration = 1100;
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rescheduling before setAdapter keeps the loop going even if the rest of this run
                // throws; removeCallbacksAndMessages in onDestroyView is the only place that ends
                // it.
                HomeFragmentJL.this.refreshServices();//递归调用，定时重新设置适配器（onDestroyView 时停止）
                servicesList.setAdapter(servicesAdapter);
                Log.i(StringDecoder.decode(new byte[]{} , new byte[]{}) , StringDecoder.decode(new byte[]{} , new byte[]{}));
            }
        } , delayDuration);
    }

    private void showBanner(List<ADBean.ADBeanInner> ads) {
        // The lifecycle observer lets the banner follow this fragment's lifecycle instead of being
        // stopped by hand.
        banner.setAdapter(new ImageAdapter(ads)).addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(getActivity()));
    }

    /**
     * Opens WebActivity with a fixed extra and a URL made from the API base URL by a regex
     * replaceAll, so characters in the pattern are treated as regex syntax.
     */
    private void openWebPage() {
        Intent intent = new Intent(getActivity() , WebActivity.class);
        String url = ApiClient.getBaseUrl().replaceAll(StringDecoder.decode(new byte[]{} , new byte[]{}) , StringDecoder.decode(new byte[]{} , new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{} , new byte[]{}) , StringDecoder.decode(new byte[]{} , new byte[]{}));
        intent.putExtra(StringDecoder.decode(new byte[]{} , new byte[]{}) , url);
        startActivity(intent);
    }


    @Override
    public void onServiceClick(HomeServicesItem item) {

        ///// 权限申请
        permissionList = new String[]{
                StringDecoder.decode(new byte[]{},new byte[]{}),
                StringDecoder.decode(new byte[]{},new byte[]{})
        };
            if (!hasAllPermissions()) {
                showPermissionDialog();
                return;
            }

        ServiceType serviceType = item.getServiceType();
        RecoveryType recoveryType = item.getRecoveryType();
        // Availability is looked up by the service type's enum name, so renaming a ServiceType
        // constant changes which stored access entry is consulted.
        boolean available = RecoveryAccess.isRecoveryTypeAvailable(getActivity(), serviceType.name());


        Log.i(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}) +( !serviceType.isPay() || available));
        Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}) + recoveryType);
        // Paid service the user cannot yet use. A GPT tile goes to the web page, some Weixin tiles
        // go to an engineer screen, and all others go to payment.
        if (serviceType.isPay() && !available) {
            Log.i(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}) +( !serviceType.isPay() || available));

            if (recoveryType != null && serviceType == ServiceType.GPT) {
                openWebPage();
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}) +( !serviceType.isPay() || available));
            } else{
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}), StringDecoder.decode(new byte[]{},new byte[]{}) +( !serviceType.isPay() || available));
                // With App.loadState equal to 1, a Weixin message or contact tile skips payment
                // and opens EngineerActivity, passing the recovery type name under two extras,
                // then returns so PayActivity is not started.
                if (App.loadState == 1 && recoveryType != null) {
                    if (serviceType == ServiceType.WeixinMessage || serviceType == ServiceType.WeixinContact) {
                        Intent intent = new Intent(getContext(), EngineerActivity.class);
                        intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), recoveryType.name());
                        intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), recoveryType.name());
                        startActivity(intent);
                        return;
                    }
                }

                // PayActivity always gets the service name; the recovery type name is added only
                // when the tile has one.
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), serviceType.name());
                if (recoveryType != null) {
                    intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), recoveryType.name());
                }
                startActivity(intent);

            }
        } else {
            // On manufacturers where BakcupUtil does not report PhoneBackup support, Weixin tiles
            // have their recovery type cleared. This makes them fall through to the
            // EngineerActivity branch below instead of launching a recovery.
            if(recoveryType != null && (serviceType == ServiceType.WeixinMessage || serviceType == ServiceType.WeixinContact)) {
                if (BakcupUtil.getSupportBackup(Build.MANUFACTURER) !=  SupportBackup.PhoneBackup) recoveryType = null;
            }

            if (recoveryType != null) {
                // One recovery type, matched by name, additionally needs
                // SdkVersions.isPermissionGranted; without it only a short toast is shown and
                // nothing launches.
                if (recoveryType.name().equals(StringDecoder.decode(new byte[]{},new byte[]{}))) {
                    if(SdkVersions.isPermissionGranted()){
                        RecoveryLauncher.launch(getActivity(), recoveryType, serviceType.name(), available, PayActivity.class, getResources().getString(R.string.app_name), StringDecoder.decode(new byte[]{},new byte[]{}));
                    }else{
                        Toast.makeText(getActivity(),StringDecoder.decode(new byte[]{},new byte[]{}),Toast.LENGTH_SHORT).show();

                    }
                } else if (recoveryType == RecoveryType.WeixinContact || recoveryType == RecoveryType.WeixinMessage) {
                    // Weixin recovery types go through launchWeixin rather than launch, with the
                    // same arguments.
                    RecoveryLauncher.launchWeixin(getActivity(), recoveryType, serviceType.name(), available, PayActivity.class, getResources().getString(R.string.app_name), StringDecoder.decode(new byte[]{},new byte[]{}));
                } else  if (recoveryType == RecoveryType.GPT) {
                    openWebPage();
                } else {
                    RecoveryLauncher.launch(getActivity(), recoveryType, serviceType.name(), available, PayActivity.class, getResources().getString(R.string.app_name), StringDecoder.decode(new byte[]{},new byte[]{}));
                }

            } else {
                // Reached when the tile has no recovery type, either from its construction or from
                // the manufacturer check above.
                Intent intent = new Intent(getActivity(), EngineerActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{},new byte[]{}), serviceType.name());
                startActivity(intent);
            }
        }

    }


    //////////权限申请
    public void showPermissionDialog() {
        // The message text depends on whether the device runs below Android 10 (API 29, Q). The
        // dialog then appends a common suffix.
        String exhortationMessage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q?StringDecoder.decode(new byte[]{},new byte[]{}):StringDecoder.decode(new byte[]{},new byte[]{});

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
        normalDialog.setIcon(R.drawable.icon);
        normalDialog.setMessage(exhortationMessage + StringDecoder.decode(new byte[]{},new byte[]{}));
        normalDialog.setNegativeButton(StringDecoder.decode(new byte[]{},new byte[]{}),
                (dialog, which) -> {
                });
        normalDialog.setPositiveButton(StringDecoder.decode(new byte[]{},new byte[]{}),
                (dialog, which) -> ActivityCompat.requestPermissions(HomeFragmentJL.this.getActivity(), permissionList, 1));
        normalDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Counts taps on the storage ring for the toggle set up in onCreateView.
     */
    int circleClickCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_jl, container, false);
        banner=rootView.findViewById(R.id.bezierBannerView);

        SystemUiUtil.applyHomePageStyle(getActivity());
        uiHelper = new UnsupportedRecoveryDialog(getActivity());

        getResources().getDisplayMetrics();

        TextView phone_storage=rootView.findViewById(R.id.phone_model);
        phone_storage.setText(DeviceInfo.getDeviceName());
        TextView phone_memory=rootView.findViewById(R.id.phone_memory);
        // Memory and storage values are prefixed with fixed labels. storageInfo[0] is shown as the
        // total, and the ratio from getFreeStorageRatio drives both the percentage text and the
        // ring.
        phone_memory.setText(StringDecoder.decode(new byte[]{},new byte[]{})+ DeviceInfo.getTotalMemorySize(getActivity()));
        phone_storage=rootView.findViewById(R.id.phone_storage);
        long[] storageInfo = DeviceInfo.getStorageBytes(Environment.getDataDirectory());
        phone_storage.setText(StringDecoder.decode(new byte[]{},new byte[]{})+ FileUtil.getSize(storageInfo[0]));
        float freeRatio = DeviceInfo.getFreeStorageRatio(storageInfo);
        phone_memory=rootView.findViewById(R.id.percentage);
        // The ratio is scaled to a whole percent by truncation; for example, 0.376 becomes 37.
        phone_memory.setText((int)(freeRatio*100) + StringDecoder.decode(new byte[]{},new byte[]{}));

        CirclePercentView circle=rootView.findViewById(R.id.circle);
        circle.setCurPercent(freeRatio);


        // Every fifth tap resets the counter and flips a stored integer preference. It writes 0
        // when FileScanner4.shouldScan() is true and 1 otherwise, then shows a toast and
        // overwrites the percentage label. For example, taps one to four only count; on the fifth
        // the count reaches 5, passes the >4 test and is set back to 0.
        rootView.findViewById(R.id.circle).setOnClickListener((view)->{
            circleClickCount+=1;
            if(circleClickCount>4){
                circleClickCount=0;
                if(FileScanner4.shouldScan()){
                    AppPreferences.getInstance().putInt2(App.getInstance(), StringDecoder.decode(new byte[]{},new byte[]{}), 0);
                    Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
                    TextView percentage=rootView.findViewById(R.id.percentage);
                    percentage.setText(StringDecoder.decode(new byte[]{},new byte[]{}));

                }else{
                    Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
                    AppPreferences.getInstance().putInt2(App.getInstance(), StringDecoder.decode(new byte[]{},new byte[]{}), 1);
                    TextView percentage=rootView.findViewById(R.id.percentage);
                    percentage.setText(StringDecoder.decode(new byte[]{},new byte[]{}));

                }
            }
        });


        versionText = rootView.findViewById(R.id.vip_desc);

        bannerImage = rootView.findViewById(R.id.banner);
        versionText.setOnClickListener(v -> {onVipDescClick();});

        final List<HomeServicesItem> services = new ArrayList<>();
        // Tiles are listed in display order. Their HomeServicesItemType decides the span each one
        // takes in the grid below.
        services.add(new HomeServicesItem(R.drawable.hot, HomeServicesItemType.Header, StringDecoder.decode(new byte[]{},new byte[]{})));
        String adStr =StringDecoder.decode(new byte[]{},new byte[]{});
        adStr = Base64.encodeToString(adStr.getBytes(StandardCharsets.UTF_8) , Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        services.add(new HomeServicesItem(R.drawable.pic_recover, HomeServicesItemType.Item, StringDecoder.decode(new byte[]{},new byte[]{}), ServiceType.Picture, RecoveryType.Picture));
        services.add(new HomeServicesItem(R.drawable.video_recover, HomeServicesItemType.Item, StringDecoder.decode(new byte[]{},new byte[]{}), ServiceType.Video, RecoveryType.Video));
        services.add(new HomeServicesItem(R.drawable.img_service_document, HomeServicesItemType.Three, StringDecoder.decode(new byte[]{},new byte[]{}), ServiceType.Document, RecoveryType.Document));

        // The extra picture-data tile exists only on API 29 and above, so positions after it shift
        // by one on older devices.
        if(SdkVersions.isApi29OrAbove()){
            services.add(new HomeServicesItem(R.drawable.img_service_picture, HomeServicesItemType.Three, MainActivity.getVipLabel(), ServiceType.Picture, RecoveryType.PictureData));
        }

        services.add(new HomeServicesItem(R.drawable.img_service_audio, HomeServicesItemType.Three, StringDecoder.decode(new byte[]{},new byte[]{}), ServiceType.Voice, RecoveryType.Voice));
       // Header items always take a whole row, so this entry starts a new row whatever its service
       // fields are.
       services.add(new HomeServicesItem(R.drawable.img_service_audio, HomeServicesItemType.Header, StringDecoder.decode(new byte[]{},new byte[]{}), ServiceType.Voice, RecoveryType.Voice));
        services.add(new HomeServicesItem(R.drawable.img_service_call_history, HomeServicesItemType.Three, StringDecoder.decode(new byte[]{},new byte[]{}), ServiceType.GPT , RecoveryType.GPT));

        int spacing = getResources().getDimensionPixelSize(R.dimen.services_spacing);
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.layout_horizontal_spacing);
        int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.services_tow_bottom_spacing);
        int towSpacing = getResources().getDimensionPixelSize(R.dimen.services_tow_spacing);
        servicesAdapter = new HomeServicesAdapterJL(services, this);
        servicesList = rootView.findViewById(R.id.recyclerView);

        App.isMarketBuild();

        // The decoration gets three columns' worth of spacing values, which matches the
        // three-per-row Three tiles rather than the six grid spans.
        servicesList.addItemDecoration(new ServicesItemDecoration(spacing, paddingHorizontal, towSpacing, bottomSpacing, 3));

        // A six-span grid lets rows mix widths. Headers take 6 spans (full row), Item tiles 3 (two
        // per row), Three tiles 2 (three per row), and any other type 1. For example, Picture and
        // Video share one row, and Document, picture data and Voice fill the next row on API 29
        // and above.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (servicesAdapter.getItemViewType(position) == HomeServicesItemType.Header.value()) {
                    return 6;
                } else if(servicesAdapter.getItemViewType(position) == HomeServicesItemType.Item.value()) {
                    return 3;
                } else if(servicesAdapter.getItemViewType(position) == HomeServicesItemType.Three.value()) {
                    return 2;
                }
                return 1;
            }
        });
        servicesList.setLayoutManager(layoutManager);

        servicesList.setAdapter(servicesAdapter);

          // The periodic refresh starts only when MainActivity.blocked is false; otherwise a toast
          // is shown and the adapter is set just once above.
          if (!MainActivity.blocked) {
                refreshServices();
            } else {
                Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
            }

        loadAds();//添加广告

        return rootView;
    }

    private void onVipDescClick(){
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing all callbacks stops the refreshServices loop; without it, runs would keep
        // posting and reattach the adapter to a view that no longer exists.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception inside, such as missing login data or an empty version list, is only
        // logged, leaving versionText as it was.
        try {
            LoginData localLoginData = LoginData.getLocalLoginData();
            Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}));
            // When Picture recovery is supported for this user, the label is filled from the first
            // entry of the user's versions. Otherwise the label is hidden with GONE, so it takes
            // no layout space.
            if(RecoveryAccess.isRecoveryTypeSupported(getContext() , RecoveryType.Picture.name())) {
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}));
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}) +localLoginData.getUserVersions().getItem(0));
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}) +localLoginData.getUserVersions().getItem(0).asObject());
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}) +localLoginData.getUserVersions().getItem(0).asObject().get(StringDecoder.decode(new byte[]{},new byte[]{})));
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}) +localLoginData.getVersionOverDateLong());
                // Prefixing an empty string turns whatever value the lookup returns, including
                // null, into text.
                String val = "" + localLoginData.getUserVersions().getItem(0).asObject().get(StringDecoder.decode(new byte[]{},new byte[]{}));
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}));
                // Once the current time is past the stored expiry, the label also shows the expiry
                // date string before the value; before expiry it shows only the version name and
                // the value.
                if (System.currentTimeMillis() > localLoginData.getVersionOverDateLong()) {
                    versionText.setText(localLoginData.getVersionName()+StringDecoder.decode(new byte[]{},new byte[]{})
                            +localLoginData.getVersionOverDateStr()+ StringDecoder.decode(new byte[]{},new byte[]{}) + val+"   ");
                } else {
                    versionText.setText(localLoginData.getVersionName() + StringDecoder.decode(new byte[]{},new byte[]{}) + val);
                }
            }else{
                Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}));
                versionText.setBackgroundColor(Color.GREEN);
                versionText.setVisibility(View.GONE);

            }
        }catch (Exception e){
            Log.i(StringDecoder.decode(new byte[]{},new byte[]{}),StringDecoder.decode(new byte[]{},new byte[]{}) +e);
        }

    }
}
