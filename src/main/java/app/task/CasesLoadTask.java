/*
 * Fetches the case list from the server on a background thread and appends each converted item to
 * a list the caller also gave to the adapter. onPostExecute then either notifies that adapter on
 * the UI thread or toasts the error. Any API or runtime failure turns into a false result.
 */
package app.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calrivan.full.App;
import com.calrivan.full.adapter.CasesAdapter;
import com.calrivan.full.entities.CasesItem;
import com.calrivan.full.entities.v2.CasesItemV2;
import com.calrivan.full.ui.main.CasesFragment;

import api.ApiClient;
import api.ApiException;
import com.google.gson.reflect.TypeToken;
import http.RequestParams;
import app.resources.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.List;

public class CasesLoadTask extends AsyncTask<String, Integer, Boolean> {

    private final WeakReference<CasesFragment> fragmentRef;
    /**
     * Owned by the caller and shared with the adapter; items are appended, never cleared, so a
     * second run adds the entries again.
     */
    private List<CasesItem> cases;
    private CasesAdapter adapter;

    private String errorMessage;

    public CasesLoadTask(CasesFragment fragment, List<CasesItem> cases, CasesAdapter adapter) {
        fragmentRef = new WeakReference<>(fragment);
        this.cases = cases;
        this.adapter = adapter;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!result) {
            // The application context is used, so the toast does not depend on the fragment still
            // being attached.
            Toast.makeText(App.getInstance(), errorMessage, Toast.LENGTH_LONG).show();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Boolean doInBackground(String... params) {
        try {
            ApiClient apiClient = new ApiClient(App.getInstance());
            String url = StringDecoder.decode(new byte[]{}, new byte[]{});
            RequestParams requestParams = new RequestParams();
            // The anonymous TypeToken subclass captures CasesItemV2 as a Type for the response
            // parser.
            CasesItemV2 casesItem = apiClient.post(url, requestParams, new TypeToken<CasesItemV2>() {
            }.getType());
            List<CasesItemV2.CaseItemV2Inner> list = casesItem.Source;
            for (CasesItemV2.CaseItemV2Inner item : list) {
                // The list is modified on the background thread, and the adapter hears of it only
                // when onPostExecute runs.
                cases.add(CasesItem.convert(item));
            }
            System.out.println(list);
            return true;
        } catch (ApiException | RuntimeException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
            return false;
        }
    }
}
