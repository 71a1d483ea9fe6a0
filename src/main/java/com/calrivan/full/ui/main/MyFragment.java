/*
 * Builds the account page: a swipe-to-refresh screen whose rows open web pages, start a QR scan,
 * share a link or open online support, and whose header shows the VIP status and device id.
 * onCreate starts an asynchronous menu fetch that fills the static onlineServiceUrl, which onClick
 * reads later, so a click before the fetch answers sees whatever the field holds then.
 * onCreateView wires the rows to onClick and fills the status text. onRefresh logs in again on a
 * worker thread, then rewrites that text on the main thread through a Handler.
 */
package com.calrivan.full.ui.main;

import com.allatix.android.library.silver.utils.DigestUtil;

import app.resources.CipherUtils;
import app.resources.StringDecoder;
import app.login.LoginDataLoader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import api.ApiException;
import api.DeviceInfo;
import http.HttpRequestBuilder;

import com.Ruanmengdashi.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.calrivan.full.App;
import com.calrivan.full.entities.RespV2;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.entities.v2.LoaderRespV2;
import com.calrivan.full.entities.v2.LoginData;
import com.calrivan.full.entities.v2.MeCenterMenu;
import com.calrivan.full.entities.v2.MenusDTO;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.ui.WebActivity;
import com.calrivan.full.utils.FileStringStore;
import com.calrivan.full.utils.RecoveryAccess;
import com.calrivan.full.utils.SystemUiUtil;

import request.StringResponseCallback;

import json.JsonParser;
import http.RequestParams;

import http.ApiRequest;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tag for the Log.i calls in onActivityResult.
     */
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Static, so it is shared by every instance and outlives the fragment; written only by
     * fetchOnlineServiceUrl and read by onClick, it stays empty until a matching menu entry is
     * found.
     */
    public static String onlineServiceUrl = "";

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept so the refresh callback can update the status text after onCreateView has returned.
     */
    private TextView vipTypeView;

    /**
     * Sends a GET for the menu configuration, walks every menu of every group, and for each entry
     * whose name matches takes one field of its JSON action and replaces a placeholder in it with
     * deviceId; when several entries match, the last one wins.
     */
    public static void fetchOnlineServiceUrl(final String deviceId) {
        HttpRequestBuilder.get()
                .url(ApiClient.getBaseUrl() + StringDecoder.decode(new byte[]{}, new byte[]{}))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onSuccess(String response, int id) {
                        try {
                            // The anonymous TypeToken subclass keeps the nested generic type at
                            // runtime so the parser can build a list of MeCenterMenu inside
                            // RespV2.
                            Type type = new TypeToken<RespV2<List<MeCenterMenu>>>() {
                            }.getType();
                            RespV2<List<MeCenterMenu>> resp = new JsonParser().fromJson(response, type);

                            System.out.println(resp.getObj());


                            // A null object list, menu list or name throws here, which the outer
                            // catch turns into a toast, leaving onlineServiceUrl unchanged.
                            for (MeCenterMenu meCenterMenu : resp.getObj()) {
                                for (MenusDTO menusDTO : meCenterMenu.getMenus()) {
                                    if (menusDTO.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                        String action = menusDTO.getAction();
                                        // A bad action string only prints a stack trace; the loop
                                        // goes on and the field keeps its earlier value.
                                        try {
                                            onlineServiceUrl = new JSONObject(action).getString(StringDecoder.decode(new byte[]{}, new byte[]{})).replace(StringDecoder.decode(new byte[]{}, new byte[]{})
                                                    , deviceId
                                            ); //补全参数
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // The method is static and has no fragment, so the application
                            // instance serves as the toast context.
                            Toast.makeText(App.getInstance(),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failures are ignored, so on a first run the support link stays empty.
                    @Override
                    public void onFailure(ApiRequest request, Exception e, int id) {

                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client id from ApiClient is the value spliced into the support link; the fetch
        // repeats each time the fragment is created.
        fetchOnlineServiceUrl(new ApiClient(App.getInstance()).getClientId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent there is nothing to read.
        if (data == null) {
            return;
        }
        Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        //获取扫码解析结果
        HmsScan scanResult = data.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + scanResult);
        // Stops before originalValue is read from a missing result.
        if (scanResult == null) {
            return;
        }
        // originalValue is the raw text read from the code; it is only shown and logged, not acted
        // on.
        Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}) + scanResult.originalValue, Toast.LENGTH_SHORT).show();
        Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + scanResult.originalValue);
    }

    @Override
    public void onClick(View v) {
        // Web rows fall through to the shared tail that starts WebActivity with the row's text as
        // one extra and the url as another; support, share, scan and unknown ids return early. The
        // cast to TextView requires each clicked web row to be a TextView.
        int id = v.getId();
        Intent intent = new Intent(getContext(), WebActivity.class);
        String url;
        if (id == R.id.online_cs) {
            url = onlineServiceUrl;
            // On non-official builds a fallback link is built from a prefix plus the client id,
            // but a fetched link still takes priority; on official builds the field is used even
            // when it is empty.
            if (!App.isOfficialBuild()) {
                url = StringDecoder.decode(new byte[]{}, new byte[]{});
                url += new ApiClient(getActivity()).getClientId();

                if (!TextUtils.isEmpty(onlineServiceUrl)) {
                    url = onlineServiceUrl;
                }

            }
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ((TextView) v).getText());
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
            this.startActivity(intent);
            return;
        } else if (id == R.id.faq) {
            url = ApiClient.getPageUrl(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (id == R.id.share) {
            // The toast shows on every build, but the share intent is sent only on official
            // builds, matching onCreateView, which wires the share row only there.
            Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            if (App.isOfficialBuild()) {
                String shareUrl = ApiClient.getBaseUrl();
                shareUrl += StringDecoder.decode(new byte[]{}, new byte[]{});
                Intent shareIntent = new Intent();
                shareIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                shareIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + shareUrl + StringDecoder.decode(new byte[]{}, new byte[]{}));
                shareIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
                startActivity(shareIntent);
            }
            return;
        } else if (id == R.id.about_us) {
            url = ApiClient.getPageUrl(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (id == R.id.user_agreement) {
            url = ApiClient.getPageUrl(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (id == R.id.privacy_policy) {
            url = ApiClient.getPageUrl(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (id == R.id.qr_scan) {
            // With the permission granted, the scan is limited to QR codes and started from the
            // hosting activity with request code 888; onActivityResult here does not check that
            // code.
            if (ContextCompat.checkSelfPermission(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED) {
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
                        .create();
                ScanUtil.startScan(getActivity(), 888, options);
            } else {
                // Below API 23 there is no runtime request, so an ungranted tap does nothing; the
                // request goes through the activity with code 555 and nothing here resumes the
                // scan, so the user must tap again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getActivity(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    getActivity().requestPermissions(new String[]{StringDecoder.decode(new byte[]{}, new byte[]{})},
                            555);
                }
            }
            return;
        } else {
            return;
        }
        // Reached only by the faq, about_us, user_agreement and privacy_policy branches, each of
        // which set url.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ((TextView) v).getText());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), url);
        this.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Market builds use fragment_my and other builds fragment_my_jl; the ids below are used
        // without null checks except vip_top, so both layouts must contain them.
        if (App.isMarketBuild()) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_my_jl, container, false);
        }

        SystemUiUtil.applyMyPageStyle(getActivity());
        View qrScan = view.findViewById(R.id.qr_scan);
        View faq = view.findViewById(R.id.faq);
        View online_cs = view.findViewById(R.id.online_cs);
        View about_us = view.findViewById(R.id.about_us);
        View user_agreement = view.findViewById(R.id.user_agreement);
        View privacy_policy = view.findViewById(R.id.privacy_policy);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        faq.setOnClickListener(this);
        online_cs.setOnClickListener(this);
        qrScan.setOnClickListener(this);
        about_us.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
        privacy_policy.setOnClickListener(this);
        if (App.isOfficialBuild()) {
            view.findViewById(R.id.share_parent).setVisibility(View.VISIBLE);
            view.findViewById(R.id.share).setOnClickListener(this);
        }
        // Only read below when the Picture type is available, to pick the status suffix.
        LoginData loginData = LoginDataLoader.loadLoginData();

        // The null check lets a layout without vip_top work. The banner is hidden once Picture
        // recovery is available; otherwise a tap opens the purchase screen for the Picture service
        // unless the access check made at tap time passes.
        if (view.findViewById(R.id.vip_top) != null) {
            // 检查当前VIP图片类型的权限，并相应的调整UI
            if (RecoveryAccess.isRecoveryTypeAvailable(getActivity(), ServiceType.Picture.name())) {
                view.findViewById(R.id.vip_top).setVisibility(View.GONE);

            } else {
                view.findViewById(R.id.vip_top).setVisibility(View.VISIBLE);
                view.findViewById(R.id.vip_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!RecoveryAccess.isRecoveryTypeAvailable(getActivity(), "")) {
                            PayActivity.launch(getActivity(), ServiceType.Picture.name());
                        }
                    }
                });
            }
        }

        // With Picture available, the text is the version name plus one of two suffixes chosen by
        // isExiperd(); otherwise it is the version name alone.
        if (RecoveryAccess.isRecoveryTypeAvailable(getActivity(), ServiceType.Picture.name())) {
            ((TextView) view.findViewById(R.id.vipType)).setText(new StringBuilder()
                    .append(RecoveryAccess.getVersionName2()).append(loginData.isExiperd() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
        } else {
            ((TextView) view.findViewById(R.id.vipType)).setText(RecoveryAccess.getVersionName2());
        }
        vipTypeView = view.findViewById(R.id.vipType);

        ((TextView) view.findViewById(R.id.deviceId)).setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + new DeviceInfo(getActivity()).getDeviceId());
        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once, so the login below runs with no visible progress.
        swipeRefreshLayout.setRefreshing(false);
        RequestParams requestParams = new RequestParams();
        // Fresh credentials are built from an MD5 of the current time plus a suffix; if the stored
        // file has content, it is decrypted and parsed and its username and password replace them.
        // The two time reads in each line can differ.
        String fileContent = FileStringStore.readContent();
        String username = DigestUtil.md5(System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
        String password = DigestUtil.md5(System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis();
        if (!TextUtils.isEmpty(fileContent)) {
            LoginData loginData = new JsonParser().parse(CipherUtils.decrypt(fileContent, StringDecoder.decode(new byte[]{}, new byte[]{})), LoginData.class);
            username = loginData.getUsername();
            password = loginData.getPassword();
        }

        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), username);
        requestParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);

        // The Handler binds to the calling main thread, so the posted runnable can touch
        // vipTypeView, which the worker thread must not.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The call blocks this worker thread and its response is discarded; an
                    // ApiException is only printed and the status update below still runs.
                    LoaderRespV2 respV2 = new ApiClient(App.getInstance()).post(StringDecoder.decode(new byte[]{}, new byte[]{}), requestParams, LoaderRespV2.class);   //登录
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // shows the status once the login has answered
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The text is rewritten only when the version name differs from a
                            // fixed value, with login data reloaded from the store for the suffix;
                            // any exception is printed rather than thrown on the main thread.
                            if (!RecoveryAccess.getVersionName2().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                vipTypeView.setText(new StringBuilder()
                                        .append(RecoveryAccess.getVersionName2()).append(LoginDataLoader.loadLoginData().isExiperd() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }
}
