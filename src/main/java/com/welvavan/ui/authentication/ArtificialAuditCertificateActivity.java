package com.welvavan.ui.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.base.HTBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Real-name check by hand: the user gives the name and number of another certificate with photos
 * of it, which are uploaded and sent for review. Opened with IS_AUDIT_PASS when the papers were
 * already sent, it only says that they are under review.
 */
public class ArtificialAuditCertificateActivity extends HTBaseActivity implements View.OnClickListener {

    private static final int REQUEST_PICK_PICTURES = 560;
    private static final int MAX_PICTURES = 3;

    private EditText nameEdit;
    private EditText numberEdit;
    private TextView picturesView;
    private final ArrayList<PictureUnit> pictures = new ArrayList<>();
    private final List<String> uploadedUrls = new ArrayList<>();

    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4659)
        public void onSubmitted(boolean succ, SimpleBaseInfo info) {
            setLoadingVisible(false);
            if (succ) {
                Navigator.showToastLong(ArtificialAuditCertificateActivity.this, "提交成功，请等待审核");
                finish();
            } else {
                Navigator.showToastMessage(ArtificialAuditCertificateActivity.this,
                        info == null || TextUtils.isEmpty(info.msg) ? "提交失败，网络问题" : info.msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_audit_certificate);
        setBackTitle("人工审核");
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        boolean submitted = getIntent().getBooleanExtra("IS_AUDIT_PASS", false);
        findViewById(R.id.ll_audit_form).setVisibility(submitted ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_audit_reviewing).setVisibility(submitted ? View.VISIBLE : View.GONE);

        nameEdit = (EditText) findViewById(R.id.et_real_name);
        numberEdit = (EditText) findViewById(R.id.et_certificate_number);
        picturesView = (TextView) findViewById(R.id.tv_pictures);
        picturesView.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        showPictureCount();
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pictures) {
            Navigator.startPictureChooser(this, REQUEST_PICK_PICTURES, MAX_PICTURES, pictures, 0, false, false);
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PICTURES && resultCode == RESULT_OK && data != null) {
            ArrayList<PictureUnit> selected = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            if (selected != null) {
                pictures.clear();
                pictures.addAll(selected);
                showPictureCount();
            }
        }
    }

    private void showPictureCount() {
        picturesView.setText(pictures.isEmpty() ? "添加证件照片" : "已选择" + pictures.size() + "张证件照片");
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();
        if (name.isEmpty() || number.isEmpty()) {
            Navigator.showToastInfo(this, "请填写姓名和证件号");
            return;
        }
        if (pictures.isEmpty()) {
            Navigator.showToastInfo(this, "请添加证件照片");
            return;
        }
        uploadedUrls.clear();
        setLoadingVisible(true);
        upload(0, name, number);
    }

    /**
     * Uploads the pictures one after the other; after the last one the papers are sent.
     */
    private void upload(final int index, final String name, final String number) {
        if (index >= pictures.size()) {
            ResourceRequester.getInstance().requestSubmitArtificialAudit(name, number, uploadedUrls);
            return;
        }
        PictureUnit unit = pictures.get(index);
        UploadImageRequest request = new UploadImageRequest(UploadImageRequest.CODE_11);
        request.setFilePath(TextUtils.isEmpty(unit.editedLocalPath) ? unit.localPath : unit.editedLocalPath);
        request.setRequestListener(new RequestListener() {
            @Override
            public void onStart2(ResponseData res) {
            }

            @Override
            public void onComplete2(ResponseData res) {
                HTUploadInfo info = (HTUploadInfo) res.getPayload();
                if (info == null) {
                    onError2(res);
                    return;
                }
                uploadedUrls.add(info.getUrl());
                upload(index + 1, name, number);
            }

            @Override
            public void onError2(ResponseData res) {
                setLoadingVisible(false);
                Navigator.showToastMessage(ArtificialAuditCertificateActivity.this, "图片上传失败，请重试");
            }
        });
        request.execute();
    }
}
