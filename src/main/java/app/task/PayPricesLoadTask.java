/*
 * Loads the price plans and payment channels for one service type in the background, and fills
 * lists that the caller owns and shares with the pay screen. onPreExecute shows the activity's
 * loading state. doInBackground clears the lists, sends two requests with the same parameters and
 * turns each returned map into a PayPricesItem or PaymentChannel, then asks RecoveryAccess whether
 * the service type is already available. onPostExecute dismisses the popup and then does one of
 * three things: it shows the error text, closes the activity with RESULT_FIRST_USER when the type
 * is available, or shows the content.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import api.ApiClient;
import api.ApiException;
import http.RequestParams;
import app.resources.StringDecoder;

import com.calrivan.full.App;
import com.calrivan.full.adapter.PayPricesAdapter;
import com.calrivan.full.entities.DisplayServiceType;
import com.calrivan.full.entities.Order;
import com.calrivan.full.entities.PayPricesItem;
import com.calrivan.full.entities.PaymentChannel;
import com.calrivan.full.entities.PaymentChannelCode;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.utils.PreferenceWrapper;
import com.calrivan.full.utils.RecoveryAccess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayPricesLoadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Held weakly so a running task does not keep the activity alive; each callback reads it
     * through get().
     */
    private final WeakReference<PayActivity> activityRef;

    private final PayPricesAdapter adapter;

    /**
     * Cleared at the start of each run and not refilled by this task.
     */
    private final List<Order> orders;

    /**
     * Refilled only after every returned plan has parsed, because entries are built in a local
     * list first; a parse failure leaves this list empty rather than half-filled.
     */
    private final List<PayPricesItem> priceItems;

    /**
     * Filled the same way as priceItems, after all channel entries have parsed.
     */
    private final List<PaymentChannel> channels;

    /**
     * Set only in the catch blocks; onPostExecute checks it before the result, so an error always
     * takes precedence.
     */
    private String errorMessage;

    private final ServiceType serviceType;

    public PayPricesLoadTask(
            PayActivity activity,
            PayPricesAdapter adapter,
            List<Order> orders,
            List<PayPricesItem> priceItems,
            List<PaymentChannel> channels,
            ServiceType serviceType
    ) {
        // The constructor keeps the caller's list references, so the results of doInBackground
        // appear in the caller's lists.
        this.activityRef = new WeakReference<>(activity);
        this.adapter = adapter;
        this.orders = orders;
        this.priceItems = priceItems;
        this.channels = channels;
        this.serviceType = serviceType;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The popup is dismissed on every outcome before branching.
        activityRef.get().dismissPopup();
        if (errorMessage != null) {
            Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_LONG).show();
        } else {
            // This handles the null returned after a caught exception: with a null message,
            // errorMessage stays null and the flow falls through to showContent.
            if (Boolean.TRUE.equals(result)) {
                System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Intent intent = new Intent();
                // The caller receives this intent in onActivityResult, with RESULT_FIRST_USER as
                // the result code.
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                //将数据保存在intent的意图中
                activityRef.get().setResult(Activity.RESULT_FIRST_USER, intent);
                activityRef.get().finish();
            } else {
                activityRef.get().showContent();
            }
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Clearing first keeps repeated runs from appending duplicates to the shared lists.
        orders.clear();
        priceItems.clear();
        channels.clear();

        RequestParams params = new RequestParams();
        // Both requests carry the service type's enum name, a fixed value and the type's convert
        // value.
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.name());
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.getConvert());

        PreferenceWrapper wrapper = new PreferenceWrapper(activityRef.get(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The optional stored value is sent only when it is non-empty, and it is removed only
        // after both requests return. If a request throws, it stays stored for the next run.
        String upLevel = (String) wrapper.getValue(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(upLevel)) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), upLevel);
        }

        try {
            // Each response is read as a list of maps. Every field is turned into text with + ""
            // before it is parsed, so numeric and string values are handled alike.
            List<Map> items = new ApiClient(App.getInstance())
                    .request(StringDecoder.decode(new byte[]{}, new byte[]{}), params, List.class);
            List<PayPricesItem> itemsCopy = new ArrayList<>();

            List<Map> paychans = new ApiClient(App.getInstance())
                    .request(StringDecoder.decode(new byte[]{}, new byte[]{}), params, List.class);

            if (!TextUtils.isEmpty(upLevel)) {
                wrapper.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            List<PayPricesItem> temps = new ArrayList<>();
            PayPricesItem item = null;
            for (int i = 0; i < items.size(); i++) {
                item = new PayPricesItem();
                // A value of 19.9 becomes "19.9" and then 19.9f. A missing key yields "null",
                // which makes parseDouble throw; the general catch below handles that.
                item.setAmount((float) Double.parseDouble(items.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + ""));
                item.setDesc(items.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + "");
                item.setName(items.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + "");
                // Only the first returned plan is marked as both default and recommended.
                item.setIsDefault(i == 0 ? 1 : 0);
                item.setIsRecommend(i == 0 ? 1 : 0);
                // The original price is the amount times 2.5, truncated: 19.9 × 2.5 = 49.75,
                // stored as 49.
                item.setOriginal(
                        (int) (Double.parseDouble(items.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + "") * 2.5f)
                );
                // The id may arrive as a double such as 3.0; the cast truncates it to 3.
                item.setId((int) Double.parseDouble(items.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{}))+""));
                // Selects the displayed services by matching one field against two values. The
                // second match adds WeixinMessage ahead of the same six types, and any other value
                // gets an empty list.
                if ((items.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + "").equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    List<DisplayServiceType> displayServices = new ArrayList<>();
                    displayServices.add(DisplayServiceType.DeepScan);
                    displayServices.add(DisplayServiceType.Video);
                    displayServices.add(DisplayServiceType.Picture);
                    displayServices.add(DisplayServiceType.Voice);
                    displayServices.add(DisplayServiceType.Document);
                    displayServices.add(DisplayServiceType.DeletePVVD);
                    item.setDisplayServices(displayServices);
                }else if ((items.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + "").equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    List<DisplayServiceType> displayServices = new ArrayList<>();
                    displayServices.add(DisplayServiceType.WeixinMessage);
                    displayServices.add(DisplayServiceType.DeepScan);
                    displayServices.add(DisplayServiceType.Video);
                    displayServices.add(DisplayServiceType.Picture);
                    displayServices.add(DisplayServiceType.Voice);
                    displayServices.add(DisplayServiceType.Document);
                    displayServices.add(DisplayServiceType.DeletePVVD);
                    item.setDisplayServices(displayServices);
                }else {
                    item.setDisplayServices(new ArrayList<>());
                }
                itemsCopy.add(item);
            }
            priceItems.addAll(itemsCopy);

            List<PaymentChannel> paychansCopy = new ArrayList<>();
            PaymentChannel channel = null;
            for (int i = 0; i < paychans.size(); i++) {
                channel = new PaymentChannel();
                // Only a matching entry gets the AlipayApp code; other channels keep whatever code
                // PaymentChannel starts with.
                if ((paychans.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + "").equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    channel.setCode(PaymentChannelCode.AlipayApp);
                }
                // The channel is added before its id and default flag are set. This still works
                // because the list holds the same object that the later setters change.
                paychansCopy.add(channel);
                channel.setId((int) Double.parseDouble(paychans.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + ""));
                // A channel is marked default (1) when its field equals the expected value, and 0
                // otherwise.
                channel.setIsDefault(
                        ((paychans.get(i).get(StringDecoder.decode(new byte[]{}, new byte[]{})) + "").equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) ? 1 : 0
                );
            }
            channels.addAll(paychansCopy);
            // A true result means recovery is available for this service type, and onPostExecute
            // then closes the screen.
            return RecoveryAccess.isRecoveryTypeAvailable(activityRef.get(), serviceType.name());
        } catch (ApiException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        }
        // Reached only after an exception; onPostExecute decides by errorMessage rather than by
        // this null.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the background work starts.
        activityRef.get().showLoading();
    }
}
