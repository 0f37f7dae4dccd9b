/*
 * Requests the latest ad campaign through the activity's ApiMethod and shows it in an AdDialog
 * once per campaign id. register starts the request, and handleResponse accepts only a successful
 * ApiResponse whose data is a Campaign. State lives in the "ads" preferences: a flag recording
 * that a first campaign has arrived, and a comma-joined list of the campaign ids already shown.
 * The first campaign ever received is only flagged, never shown.
 */
package ir.ralvetec.gnote.calendar;

import android.util.Log;

import ir.ralvetec.gnote.activity.BaseActivity;
import ir.ralvetec.gnote.api.ApiMethod;
import ir.ralvetec.gnote.dialog.AdDialog;
import ir.ralvetec.gnote.model.ApiResponse;
import ir.ralvetec.gnote.model.ads.Campaign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignAdPresenter implements ApiMethod.ApiCallback {
	private BaseActivity activity;
	private String tag = this.getClass().getSimpleName();

	public CampaignAdPresenter(BaseActivity activity) {
		this.activity = activity;
	}
	public void register(){
		activity.getApiMethod().getLatestCampaign(this);
	}
	private boolean isFirstCampaign() {
		boolean firstTime = !PrefsHelper.getBoolean(activity,"ads", "first_campaign_received", false);
		Log.i(tag,"isFirstCampaign: "+String.valueOf(firstTime));
		return firstTime;
	}

	private boolean isCampaignShown(Campaign campaign) {
		boolean shown = false;
		// With nothing stored, getString returns "", which splits into a single empty string.
		String shownArray[] = PrefsHelper.getString(activity,"ads", "shown_campaigns").split(",");

		for (String id : shownArray)
			if (id.equals(String.valueOf(campaign.getId())))
				shown = true;

		Log.i(tag,"isCampaignShowed: "+String.valueOf(shown));

		return shown;
	}

	private void markCampaignShown(Campaign campaign) {
		List<String> storedIds = Arrays.asList(PrefsHelper.getString(activity,"ads", "shown_campaigns").split(","));
		List<String> shownIds = new ArrayList<>(storedIds);

		if (shownIds.size() == 0)
			shownIds = new ArrayList<>();

		// With nothing stored the list starts as one empty entry, so saving id 5 stores ",5", and
		// a later split gives "" and "5".
		shownIds.add(String.valueOf(campaign.getId()));
		PrefsHelper.putString(activity,"ads", "shown_campaigns", join(shownIds, ","));
		Log.i(tag,"setCampaignShowed: "+String.valueOf(campaign.getId()));
	}

	/**
	 * The separator goes only between items, so "3" and "7" give "3,7".
	 */
	private String join(List<String> strings, String separator) {
		String result = "";
		for (int i = 0; i < strings.size(); i++) {
			result += strings.get(i);
			result += i == strings.size() - 1 ? "" : separator;
		}
		return result;
	}

	private void showCampaign(Campaign campaign) {
		//don't show advertisement first time !
		if (isFirstCampaign()) {
			// The campaign is not marked as shown here, so the same campaign can be shown on a
			// later response.
			PrefsHelper.putBoolean(activity,"ads", "first_campaign_received", true);
			return;
		}

		if (isCampaignShown(campaign)) {
			return;
		}
		AdDialog dialog = new AdDialog(activity, campaign.getAd());
		dialog.show();
		// The id is recorded after show(), so it is stored only once the dialog has been shown.
		markCampaignShown(campaign);
	}

	@Override
	public void handleResponse(Response retrofitResponse, Call call, Callback callback) {

// check data object of response is ApiResponse, if not return
		if (!(retrofitResponse.body() instanceof ApiResponse)) return;

//check ApiResponse is successful
		if (!(((ApiResponse) retrofitResponse.body()).isSuccessful()))
			return;

		Object data = ((ApiResponse) retrofitResponse.body()).getData();

//data should be of type Campaign
		if (!(data instanceof Campaign))
			return;

		Campaign campaign = (Campaign) data;

		// show campaign
		showCampaign(campaign);

	}

	@Override
	public void handleFailure(Throwable t, Call call, Callback callback) {

	}
}
