package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity3;

public class InterestActivity extends BaseActivity3 {

    private UserInfo userInfo = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        handleIntent(getIntent());
		initData();
		initViews();
	}

    @Override
    public void handleIntent(Intent intent){
        super.handleIntent(intent);
        // Set while handling the intent, before initViews runs.
        customTitle = true;
    }


	@Override
	public void initData() {
        // Read once in onCreate. onResume dereferences it, so a user must be logged in.
        userInfo = EdugateApplication.getCurrentUser(this);
	}

	@Override
	public void initViews() {
	}

    public void initTitleBar(){
        setTitleText(R.string.discovery_interest);
        setLeftButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume(){
        super.onResume();
        initTitleBar();

        String interest_first_url = userInfo.getFind_url();
        int schoolId = EdugateApplication.getSchoolId();
        // school_id is appended only when nonzero. For example, find url "base" with school 12
        // gives "base?school_id=12". This assumes the find url has no query string yet.
        if (schoolId != 0) {
            interest_first_url += ("?school_id=" + schoolId);
        }
        // reload only when nothing is loaded yet or the address changed
        if(pageLoaded&&interest_first_url.equals(pageUrl)){

        }
        else{
            setPageUrl(interest_first_url);
            loadUrl(interest_first_url);
        }
    }
}
