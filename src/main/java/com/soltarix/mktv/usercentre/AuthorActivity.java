/*
 * Collects a real name and ID number and hands them to CertificationPresenter, which answers
 * through the CertificationView callbacks below. A zero code from the init step opens the returned
 * URL in a web page titled 实名认证; any other code shows the string as a toast.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.presenter.CertificationContract;
import com.soltarix.mktv.usercentre.presenter.CertificationPresenter;
import com.soltarix.mktv.usercentre.view.PlainScreenView;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;

/**
 * 实名认证: real name and ID number; "提交" starts the certification (CERTIFICATION_INIT) and
 * opens the page the server answers with.
 */
public class AuthorActivity extends BaseCompatActivity implements CertificationContract.CertificationView {
    private CertificationPresenter presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, AuthorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the submit button exists, so its click listener always finds a presenter.
        presenter = new CertificationPresenter(this);
        PlainScreenView screen = new PlainScreenView(this, "实名认证", null);
        // Held final so the click listener reads the text typed at tap time, not at creation.
        final EditText name = screen.addRow(new EditText(this));
        name.setHint("真实姓名");
        final EditText idNo = screen.addRow(new EditText(this));
        idNo.setHint("身份证号");
        Button submit = screen.addRow(new Button(this));
        submit.setText("提交");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startRealNameAuth(name.getText().toString(), idNo.getText().toString());
            }
        });
        setContentView(screen);
    }

    @Override
    public void onInitCertification(int code, String urlOrMessage) {
        // Zero means success, and the string is then the URL to open; a code of 3, for example,
        // shows the same string as a toast instead.
        if (code == 0) {
            startActivity(TreasureHtml5Activity.newIntent(this, "实名认证", urlOrMessage));
        } else {
            ToastUtil.show(urlOrMessage);
        }
    }

    @Override
    public void onCertificationResult(int code, String message) {
        // Shows the message whatever the code is.
        ToastUtil.show(message);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }
}
