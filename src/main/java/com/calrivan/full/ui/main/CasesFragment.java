/*
 * Lists cases in a vertical RecyclerView and opens a clicked case in WebActivity. onCreateView
 * builds the adapter over the fragment's cases list and starts CasesLoadTask only when that list
 * is empty. A click fetches the case over HTTP on a background thread, parses it into
 * RespV2<DataMap>, then on the UI thread fills an Intent and the static WebActivity.content before
 * starting the activity.
 */
package com.calrivan.full.ui.main;

import app.resources.StringDecoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import http.HttpRequestBuilder;

import com.Ruanmengdashi.R;
import com.calrivan.full.adapter.CasesAdapter;
import com.calrivan.full.entities.CasesItem;
import com.calrivan.full.entities.RespV2;
import com.calrivan.full.spacing.CasesItemDecoration;
import com.calrivan.full.ui.WebActivity;
import com.calrivan.full.utils.SystemUiUtil;

import json.JsonParser;

import app.task.CasesLoadTask;

import app.filter.DataMap;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CasesFragment extends Fragment implements com.calrivan.full.adapter.CasesAdapter.OnCaseClickListener {

    /**
     * Owned by the fragment, so it outlives view recreation; the same list is passed to both the
     * adapter and CasesLoadTask.
     */
    private List<CasesItem> cases = new ArrayList<>();

    @Override
    public void onCaseClick(CasesItem item) {
        // Loads the case details off the main thread, then opens them in WebActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is the base URL, a path segment from StringDecoder and the case id;
                    // any network or parse failure goes to the catch below.
                    String response = HttpRequestBuilder.newRequest().url(ApiClient.getBaseUrl() + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getId()).build().execute().body().string();
                    JsonParser parser = new JsonParser();
                    RespV2<DataMap> info = parser.fromJson(response, new TypeToken<RespV2<DataMap>>() {
                    }.getType());
                    Activity activity = getActivity();
                    // The fragment may be detached by the time the response arrives, and without
                    // an activity there is no UI thread to post to.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because the fragment can be removed
                            // between posting and running, and startActivity throws when it is not
                            // attached.
                            if (!isAdded()) return;
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            getContext();
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ApiClient.getBaseUrl() + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getId());
                            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + info.getObj().get(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            // The content travels in a static field beside the extras; the "" +
                            // prefix turns a missing key into the text null.
                            WebActivity.content = "" + info.getObj().get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Toast must be shown on the UI thread, so the error message is posted there.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> Toast.makeText(activity, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show());
                    }
                }
            }
        }).start();
        }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_cases, container, false);
        SystemUiUtil.applyCasesPageStyle(getActivity());
        CasesAdapter adapter = new CasesAdapter(cases, this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new CasesItemDecoration(30));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL , false));
        recyclerView.setAdapter(adapter);
        // An already loaded list is reused, so coming back to this view does not fetch the cases
        // again.
        if (cases.size() == 0)
            new CasesLoadTask(this, cases, adapter).execute();
        return view;
    }
}
