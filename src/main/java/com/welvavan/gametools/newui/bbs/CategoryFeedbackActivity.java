/*
 * Lets the user write a suggestion and sends it to a server with CategoryFeedbackRequest, then
 * shows the outcome. The submit button calls submitFeedback, which checks the text and locks the
 * button, then calls sendFeedback, which fills in and runs the request with this activity as its
 * callback. Results come back through onRequestStarted, onRequestError and onResponse, which
 * update the progress display and unlock the button.
 */
package com.welvavan.gametools.newui.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvavan.common.KeyboardHelper;
import com.welvavan.gametools.R;
import com.welvavan.gametools.api.http.HttpResponse;
import com.welvavan.gametools.api.http.bbs.category.CategoryFeedbackRequest;
import com.welvavan.gametools.utils.ErrorHelper;
import com.welvavan.gametools.utils.UIHelper;

public class CategoryFeedbackActivity extends com.welvavan.gametools.ui.MainActivity.TitleBarActivity {

    private EditText contentText;
    /**
     * A single request object is shared by every submission, and each send overwrites its type,
     * content and callback.
     */
    private CategoryFeedbackRequest feedbackRequest = new CategoryFeedbackRequest();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catetory_feedback);

        titleText.setText("版块建议");
        leftButton.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
        contentText = (EditText) findViewById(R.id.content_text);

    }

    /**
     * Length limits apply to the trimmed text, so "   abc   " counts as 3 and is rejected. The
     * button stays disabled until onRequestError or onResponse runs, which stops repeated taps
     * from starting a second request.
     */
    final void submitFeedback() {
        String content = contentText.getText().toString();
        if (content.trim().length() < 10) {
            UIHelper.showErrorToast(this, "内容不能少于10个字符");
            return;
        }
        if (content.trim().length() > 200) {
            UIHelper.showErrorToast(this, "内容不能多于200个字符");
            return;
        }
        submitButton.setEnabled(false);
        showProgress("正在提交");
        setProgressVisible(true);
        KeyboardHelper.hideKeyboard(contentText);
        sendFeedback();
    }

    private void sendFeedback() {
        // The field is read again and sent untrimmed, so surrounding spaces reach the server.
        String content = contentText.getText().toString();

        // onResponse checks for this type, 1, to pick out replies to this request.
        feedbackRequest.setRequestType(1);
        feedbackRequest.setContent(content);
        feedbackRequest.setCallback(this);
        feedbackRequest.execute();

    }
    
    @Override
    public void onRequestStarted(HttpResponse response) {
        showProgress("提交内容");
        setProgressVisible(true);
    }

    @Override
    public void onRequestError(HttpResponse response) {
        setProgressVisible(false);
        UIHelper.showErrorToast(this, "提交失败，网络错误");
        // Unlocking the button after a network failure lets the user retry.
        submitButton.setEnabled(true);
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Only handle responses to the feedback request type set in sendFeedback()
        if (response.getRequestType() != 1) {
            return;
        }
        setProgressVisible(false);
        submitButton.setEnabled(true);
        // Only status 1 counts as success. Success closes the screen with RESULT_OK, and any other
        // status shows a message built from the response's code and message.
        if (response.getStatus() == 1) {
            UIHelper.showSuccessToast(this, "提交成功");
            setResult(RESULT_OK);
            finish();
        } else {
            UIHelper.showErrorToast(this, ErrorHelper.getErrorMessage(response.getCode(), response.getMessage()));
        }
    }
}
