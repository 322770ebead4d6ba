/*
 * Shows the user's name and mobile from MSystem and sends taps to the account screens.
 * BaseFragment calls initView, initListener and initData once the view exists. initView finds the
 * two TextViews and fills them, and onResume fills them again, so changes made on other screens
 * show on return. The left title button opens MainActivity's sliding menu, and each other row
 * starts its own activity.
 */
package com.obderio.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderio.mobile.MSystem;
import com.obderio.mobile.R;
import com.obderio.mobile.activity.AddressListActivity;
import com.obderio.mobile.activity.CouponListActivity;
import com.obderio.mobile.activity.InformationActivity;
import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.activity.PaymentActivity;
import com.obderio.mobile.activity.UpdatepwdActivity;

/**
 * The user's account: name and mobile on top, and rows that open the profile, addresses, coupons,
 * payment method and password screens. The menu opens login instead while logged out.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in initView, which runs from onActivityCreated before the first onResume, so showUser
	 * never meets them unset.
	 */
	private TextView tvName, tvPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.account, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the profile or mobile screens, the texts show the saved values.
		showUser();
	}

	@Override
	public void initView() {
		((TextView) getView().findViewById(R.id.title_text_center)).setText("我的账户");
		tvName = (TextView) getView().findViewById(R.id.tvName);
		tvPhone = (TextView) getView().findViewById(R.id.tvPhone);
		getView().findViewById(R.id.title_iv_left).setVisibility(View.VISIBLE);
		showUser();
	}

	@Override
	public void initListener() {
		getView().findViewById(R.id.title_iv_left).setOnClickListener(this);
		getView().findViewById(R.id.information_view).setOnClickListener(this);
		getView().findViewById(R.id.address_view).setOnClickListener(this);
		getView().findViewById(R.id.coupon_view).setOnClickListener(this);
		getView().findViewById(R.id.payment_view).setOnClickListener(this);
		getView().findViewById(R.id.updatepwd_view).setOnClickListener(this);
	}

	/**
	 * Nothing to load here: the shown values come from MSystem, not from a request.
	 */
	@Override
	public void initData() {
	}

	/**
	 * Reads MSystem's static values on each call, so a change made by any screen appears the next
	 * time this runs.
	 */
	private void showUser() {
		tvName.setText(MSystem.username);
		tvPhone.setText(MSystem.mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			// The cast requires the host to be MainActivity; the check keeps a tap from reopening
			// a menu that is already showing.
			if (!((MainActivity) getActivity()).mHelper.mSlidingMenu.isMenuShowing()) {
				((MainActivity) getActivity()).mHelper.mSlidingMenu.showMenu();
			}
			break;
		case R.id.information_view:
			startActivity(new Intent(getActivity(), InformationActivity.class));
			break;
		case R.id.address_view:
			// Without "type" the address list opens the editor for a tapped address.
			startActivity(new Intent(getActivity(), AddressListActivity.class));
			break;
		case R.id.coupon_view:
			startActivity(new Intent(getActivity(), CouponListActivity.class));
			break;
		case R.id.payment_view:
			startActivity(new Intent(getActivity(), PaymentActivity.class));
			break;
		case R.id.updatepwd_view:
			startActivity(new Intent(getActivity(), UpdatepwdActivity.class));
			break;
		default:
			break;
		}
	}
}
