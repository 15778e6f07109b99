/*
 * Drives the navigation bar laid over the web page: a title, a back button that asks the client to
 * exit, and hide and show buttons. The hide button collapses the bar to a single floating button,
 * and the show button restores it. The constructor finds the views, hides all of them and starts
 * an endless spin on the loading image; show then reveals parts of the bar according to bundle
 * flags.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import lobby.v99.win.R;

public class WebMenu implements  View.OnClickListener {
	protected View m_actionBar;
	protected ImageButton m_back;
	protected ImageButton m_show;
	protected ImageButton m_hide;
	protected TextView m_title;
	IWebMenuClient m_exit;

	@Override
	public void onClick(View v) {

		// bt_hide swaps the bar for bt_show and bt_show swaps it back, so after either click only
		// one of the bar and bt_show is visible.
		switch (v.getId()) {
			case R.id.bt_back:
				m_exit.exit();
				break;
			case R.id.bt_hide:
				m_actionBar.setVisibility(View.GONE);
				m_show.setVisibility(View.VISIBLE);
				break;
			case R.id.bt_show:
				m_actionBar.setVisibility(View.VISIBLE);
				m_show.setVisibility(View.GONE);
				break;
		}
	}
	
	public WebMenu(View root,IWebMenuClient exit)
	{
		m_exit = exit;
		m_actionBar = root.findViewById(R.id.ga_action_bar);
		m_back = root.findViewById(R.id.bt_back);
		m_hide = root.findViewById(R.id.bt_hide);
		m_show = root.findViewById(R.id.bt_show);
		m_title = root.findViewById(R.id.txt_title);

		m_back.setOnClickListener(this);
		m_hide.setOnClickListener(this);
		m_show.setOnClickListener(this);

		// Everything starts hidden, so a page opened with showNavigate set to false never gets a
		// bar.
		m_actionBar.setVisibility(View.GONE);
		m_hide.setVisibility(View.GONE);
		m_show.setVisibility(View.GONE);

		// Spins the loading image around its own centre once every 1000 ms, at a linear rate and
		// forever; nothing in this class stops it.
		RotateAnimation rotateAnimation = new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		root.findViewById(R.id.im_loading).startAnimation(rotateAnimation);
	}


	/**
	 * Each flag defaults to true when the bundle or its key is missing, so an empty bundle shows
	 * the bar with the back and hide buttons and the layout's own title.
	 */
	public void show(Bundle bundle){
		boolean showNavigate,showBackButton,showFullButton;
		String title = null;
		showNavigate = showBackButton = showFullButton = true;

		if(bundle != null){
			if(bundle.containsKey("showNavigate"))	showNavigate = bundle.getBoolean("showNavigate");
			if(bundle.containsKey("showBackButton")) showBackButton = bundle.getBoolean("showBackButton");
			if(bundle.containsKey("title"))	title = bundle.getString("title");
			if(bundle.containsKey("showFullButton")) showFullButton = bundle.getBoolean("showFullButton");
		}

		if(showNavigate){
			m_actionBar.setVisibility(View.VISIBLE);

			if(title!=null) m_title.setText(title);

			if(!showBackButton) m_back.setVisibility(View.GONE);
			else m_back.setVisibility(View.VISIBLE);

			if(!showFullButton) m_hide.setVisibility(View.GONE);
			else m_hide.setVisibility(View.VISIBLE);

			// Colours must be stored as ints, for example an ARGB value. A null bundle can reach
			// this point while showNavigate is still true; the resulting exception is caught and
			// printed.
			try {
				//颜色
				if(bundle.containsKey("navigateColor")) m_actionBar.setBackgroundColor(bundle.getInt("navigateColor"));
				if(bundle.containsKey("titleColor")) m_title.setTextColor(bundle.getInt("titleColor"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
