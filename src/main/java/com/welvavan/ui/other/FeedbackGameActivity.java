/*
 * Collects a game problem report: the user ticks problem-type checkboxes, picks a contact channel,
 * and types a contact and text. The inherited publish flow then validates the input, uploads
 * photos and sends one FeedbackRequest. Checkbox changes keep selectedBugs in sync, and both the
 * content check and the extra-info string read it through getSelectedBugs. The request is tagged
 * type 2 in onCreate, and onRequestSuccess acts only on responses of that type, enabling again the
 * submit button that validateAndSubmit disabled. The target game's id and name come from the
 * launching intent's extras.
 */
package com.welvavan.ui.other;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestHeaders;
import com.welvavan.http.other.FeedbackRequest;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.bbs.PublishTopicBaseActivity;
import com.welvavan.utils.DeviceUtils;
import com.welvavan.utils.ResponseUtils;
import com.welvavan.utils.ViewUtils;
import com.welvavan.widget.Constants;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class FeedbackGameActivity extends PublishTopicBaseActivity implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Created once per activity and reused across submissions, so submitTopic clears its image
	 * list before refilling it.
	 */
	private FeedbackRequest request = new FeedbackRequest();

	private CheckBox privacyBox;
	private CheckBox downloadFailBox;
	private CheckBox installFailBox;
	private CheckBox oldVersionBox;
	private CheckBox updateFailBox;
	private CheckBox fareBox;
	private CheckBox poorQualityBox;
	private CheckBox describeBox;
	
	private RadioGroup contactRadios;
	
	/**
	 * Labels of the currently checked problem boxes; being a set, a label added twice is stored
	 * once, and iteration order is not fixed.
	 */
	private Set<String> selectedBugs = new HashSet<String>();
	
	/**
	 * Game id and name from the intent extras; buildExtraInfo joins them as id_name, and a missing
	 * extra appears as the text null.
	 */
	private String id;
	private String name;
	private FeedbackGameActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		titleText.setVisibility(View.GONE);
		setBackTitle("\u4e00\u952e\u53cd\u9988");
		// Type 2 is what onRequestSuccess checks to recognise this request's response.
		request.setRequestType(2);
		
		contactRadios = (RadioGroup)findViewById(R.id.radios_contact);
		findViewById(R.id.title_Text).setVisibility(View.GONE);
		findViewById(R.id.img_emotion).setVisibility(View.GONE);
		findViewById(R.id.ly_contact).setVisibility(View.VISIBLE);
		findViewById(R.id.contact_Text).setVisibility(View.VISIBLE);
		findViewById(R.id.contact_split).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_gamebug).setVisibility(View.VISIBLE);
		contactRadios.setVisibility(View.VISIBLE);
		
		privacyBox = (CheckBox)findViewById(R.id.cb_privacy);
		downloadFailBox = (CheckBox)findViewById(R.id.cb_download_fail);
		installFailBox = (CheckBox)findViewById(R.id.cb_install_fail);
		oldVersionBox = (CheckBox)findViewById(R.id.cb_old_version);
		updateFailBox = (CheckBox)findViewById(R.id.cb_update_fail);
		fareBox = (CheckBox)findViewById(R.id.cb_fare);
		poorQualityBox = (CheckBox)findViewById(R.id.cb_poor_quality);
		describeBox = (CheckBox)findViewById(R.id.cb_describe);
		
		privacyBox.setOnCheckedChangeListener(this);
		downloadFailBox.setOnCheckedChangeListener(this);
		installFailBox.setOnCheckedChangeListener(this);
		oldVersionBox.setOnCheckedChangeListener(this);
		updateFailBox.setOnCheckedChangeListener(this);
		fareBox.setOnCheckedChangeListener(this);
		poorQualityBox.setOnCheckedChangeListener(this);
		describeBox.setOnCheckedChangeListener(this);
		
		// Extra left padding (in dip) on API 16 and below
		int padding = 5;
		// 5 dip on newer devices, 5 + 18 = 23 dip on API level 16 or lower; dipToPx turns the dip
		// value into pixels for the screen density.
		if(Build.VERSION.SDK_INT <= 16){
			padding += 18;
		}
		
		padding = ViewUtils.dipToPx(activity, padding);
		setCheckBoxPadding(privacyBox, padding);
		setCheckBoxPadding(downloadFailBox, padding);
		setCheckBoxPadding(installFailBox, padding);
		setCheckBoxPadding(oldVersionBox, padding);
		setCheckBoxPadding(updateFailBox, padding);
		setCheckBoxPadding(fareBox, padding);
		setCheckBoxPadding(poorQualityBox, padding);
		setCheckBoxPadding(describeBox, padding);
	}
	
	/**
	 * Only the left padding is kept; top, right and bottom are all set to 0.
	 */
	private void setCheckBoxPadding(CheckBox cb, int padding){
		cb.setPadding(padding, 0, 0, 0);
	}
	
	@Override
	protected void validateAndSubmit()
	{
		String contact = contactText.getText().toString();
		String title = contentText.getText().toString();
		
		// When tags exist, one must be chosen; tagId 0 means none is chosen.
		if ((tagList != null && tagList.size() > 0) && tagId == 0L)
		{
			UIHelper.showErrorToast(this, "\u672a\u9009\u62e9\u6807\u7b7e");
			return;
		}

		// Enforced only while the contact field is shown; the trimmed length must be 5 to 50, so
		// 1234 fails and 12345 passes.
		if (contactText.getVisibility() == View.VISIBLE && (contact.trim().length() < 5 || contact.trim().length() > 50))
		{
			UIHelper.showErrorToast(this, "\u8054\u7cfb\u65b9\u5f0f\u4e3a5\u523050\u4e2a\u5b57\u7b26, \u51c6\u786e\u586b\u5199\u53ef\u4ee5\u65b9\u4fbf\u6211\u4eec\u66f4\u597d\u5730\u4e3a\u60a8\u89e3\u51b3\u95ee\u9898");
			return;
		}

		// Submission needs either non-blank text or at least one checked problem box;
		// getSelectedBugs returns null only when no box is checked.
		if (title.trim().length() == 0 && getSelectedBugs() == null)
		{
			UIHelper.showErrorToast(this, "\u81f3\u5c11\u9009\u62e9\u4e00\u79cd\u95ee\u9898\u7c7b\u578b\u6216\u8005\u586b\u5199\u5185\u5bb9");
			return;
		}
		
		// A visible captcha field with 0 or 1 characters is rejected.
		if (rlyPatcha.getVisibility() == View.VISIBLE && patchText.getText().toString().length() <=1)
		{
			UIHelper.showErrorToast(this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}
		
		// Disabled to block a second submit; onRequestSuccess enables it again for type 2
		// responses.
		rightButton.setEnabled(false);
		ViewUtils.hideKeyboard(contentText);
		uploadPhoto(0);
	}
	
	@Override
	public void submitTopic()
	{
		String content = contentText.getText().toString();
		String contact = contactText.getText().toString();
		
		request.getImages().clear();
		List<PictureUnit> data = photoWall.getPhotos();
		for (PictureUnit entity : data)
		{
			// Only photos that carry a file id are sent; the rest are skipped.
			if (entity.fid != null)
			{
				request.getImages().add(entity.fid);
			}
		}
		
		request.setFlag(Constants.FeedBackType.GAMEBUG.Value());
		// The checked radio sets the contact prefix: rb_wx gives weixin:, rb_mobile gives mobile:,
		// any other button gives qq:, so 12345 becomes qq:12345. This local id is the radio button
		// id and hides the game id field, which buildExtraInfo still reads.
		RadioButton button = (RadioButton)findViewById(contactRadios.getCheckedRadioButtonId());
		int id = button.getId();
		if(id == R.id.rb_wx){
			contact = "weixin:"+contact;
		}
		else if(id == R.id.rb_mobile){
			contact = "mobile:"+contact;
		}
		else{
			contact = "qq:"+contact;
		}
		request.setExt(buildExtraInfo(contact));
		// Blank content is replaced by a fixed placeholder text, so the request never carries an
		// empty body; otherwise the trimmed content is sent.
		request.setText(content.trim().length() == 0 ? "\u5185\u5bb9\u672a\u586b\u5199" : content.trim());
		request.setCallback((com.welvavan.http.base.RequestCallback) this);
		request.execute();
	}
	
	@Override
	public void onRequestSuccess(HttpResponse response)
	{
		super.onRequestSuccess(response);
		if (response.getRequestType() == 2)
		{
			rightButton.setEnabled(true);
			// Status 1 means success; code 201 shows the returned text in a dialog without
			// finishing, any other code shows it as a toast and closes the screen.
			if (response.getStatus() == 1)
			{
				setResult(Activity.RESULT_OK);
				if (response.getCode() == 201)
				{
					showDialogOne((String) response.getData(), true);
				}
				else
				{
					UIHelper.showSuccessToast(this, (String)response.getData());
					finish();
				}
			}
			else
			{
				// On failure the error code and message are turned into display text for a dialog,
				// and no result is set.
				showDialogOne(ResponseUtils.getErrorText(response.getErrorCode(), response.getErrorMsg()), false);
			}
		}
	}
	
	/**
	 * Builds one comma-separated line of device model, OS version, prefixed contact, device id,
	 * id_name and, when any box is checked, the problem labels, e.g. M,9,qq:12345,D,42_G,a+b+.
	 */
	private String buildExtraInfo(String contact){
		StringBuffer ext = new StringBuffer();
		ext.append(DeviceUtils.getModel());
		ext.append(",").append(DeviceUtils.getVersion());
		ext.append(",").append(contact);
		ext.append(",").append(RequestHeaders.getDeviceId());
		ext.append(",").append(id).append("_").append(name);
		String bugs = getSelectedBugs();
		if(bugs != null){
			ext.append(",").append(bugs);
		}
		return ext.toString();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Maps the box's view id to its label resource; the final else covers describeBox and any
		// other id, which would also be recorded as the describe label.
		String bug;
		int id = buttonView.getId();
		if(id == R.id.cb_privacy){
			bug = activity.getResources().getString(R.string.bug_privacy);
		}
		else if(id == R.id.cb_download_fail){
			bug = activity.getResources().getString(R.string.bug_download);
		}
		else if(id == R.id.cb_install_fail){
			bug = activity.getResources().getString(R.string.bug_install);
		}
		else if(id == R.id.cb_old_version){
			bug = activity.getResources().getString(R.string.bug_version);
		}
		else if(id == R.id.cb_update_fail){
			bug = activity.getResources().getString(R.string.bug_update);
		}
		else if(id == R.id.cb_fare){
			bug = activity.getResources().getString(R.string.bug_fare);
		}
		else if(id == R.id.cb_poor_quality){
			bug = activity.getResources().getString(R.string.bug_quality);
		}
		else{
			bug = activity.getResources().getString(R.string.bug_describe);
		}
		
		// Checking adds the label and unchecking removes it, keeping the set equal to the checked
		// boxes.
		if(isChecked){
			selectedBugs.add(bug);
		}
		else{
			selectedBugs.remove(bug);
		}
	}
	
	/** Joins the checked problem types with "+", or returns null when none is checked. */
	private String getSelectedBugs(){
		// Each label is followed by +, so a trailing + remains: labels a and b give a+b+ or b+a+,
		// depending on set order.
		String ret = null;
		if(!selectedBugs.isEmpty()){
			StringBuilder sb = new StringBuilder();
			for(String bug : selectedBugs){
				sb.append(bug).append("+");
			}
			ret = sb.toString();
		}
		return ret;
	}
}
