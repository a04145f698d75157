/*
 * Shows one user's details in a bottom sheet driven by the presenter named in its annotation. The
 * id stored by newInstance is read back through getUserId, and the presenter answers with either a
 * User for displayUserInfo or a message for showError. displayUserInfo fills the text fields, then
 * offers buttons that open the location and the last URL in other apps. Each button is shown only
 * when some installed activity can handle its intent. Both result methods swap visibility among
 * the progress view, info layout and error view, so whichever ran last decides what the sheet
 * shows.
 */
package mega.onicon.ui.fragment.tertiary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import mega.onicon.R;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.User;
import mega.onicon.presenter.RxUserInfoFragmentPresenter;
import mega.onicon.ui.fragment.AbstractBottomSheetFragment;
import mega.onicon.ui.util.IntentUtils;
import mega.onicon.ui.util.TimeFormatUtils;
import mega.onicon.ui.util.ViewUtils;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxUserInfoFragmentPresenter.class)
public class UserInfoFragment extends AbstractBottomSheetFragment<RxUserInfoFragmentPresenter> implements RxUserInfoFragmentPresenter.View {

    /**
     * Bundle key written by newInstance and read by getUserId.
     */
    private static final String KEY_USER_ID = "user_id";

    @BindView(R.id.user_info_toolbar)
    protected Toolbar toolbarView;
    @BindView(R.id.user_info_name)
    protected TextView nameView;
    @BindView(R.id.user_info_text_location)
    protected TextView locationView;
    @BindView(R.id.user_info_text_ip)
    protected TextView ipView;
    @BindView(R.id.user_info_text_last_url)
    protected TextView lastUrlView;
    @BindView(R.id.user_info_text_last_url_title)
    protected TextView lastUrlTitleView;
    @BindView(R.id.user_info_text_session)
    protected TextView sessionView;
    @BindView(R.id.user_info_text_sessions)
    protected TextView sessionsCountView;
    @BindView(R.id.user_info_text_messages_session)
    protected TextView sessionMessagesView;
    @BindView(R.id.user_info_text_messages_total)
    protected TextView totalMessagesView;
    @BindView(R.id.user_info_open_location)
    protected ImageButton openLocationButton;
    @BindView(R.id.user_info_open_url)
    protected ImageButton openUrlButton;
    @BindView(R.id.user_info_progress)
    protected View progressView;
    @BindView(R.id.user_info_layout)
    protected View infoLayout;
    @BindView(R.id.user_info_error)
    protected TextView errorView;
    @BindView(R.id.user_info_icon_location)
    protected ImageView locationIcon;
    @BindView(R.id.user_info_icon_last_url)
    protected ImageView lastUrlIcon;
    @BindView(R.id.user_info_icon_session)
    protected ImageView sessionIcon;
    @BindView(R.id.user_info_icon_messages_session)
    protected ImageView messagesSessionIcon;

    public static UserInfoFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        // Must run before onViewCreated, which uses toolbarView, and before any presenter callback
        // touches the view fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarView.setNavigationOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * String.format below uses the default locale, which the DefaultLocale suppression allows.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void displayUserInfo(User userInfo) {
        // Unlike the operator screen, this reveals the info layout on every call, with no loaded
        // check.
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        // The title is built from the id as converted by Onicon.getIdFromString, not from the raw
        // id string.
        nameView.setText(getString(R.string.title_user_info, Onicon.getIdFromString(userInfo.getId())));
        locationView.setText(userInfo.getGeo());
        ipView.setText(userInfo.getLastIp());
        lastUrlView.setText(userInfo.getLastUrl());
        lastUrlTitleView.setText(userInfo.getLastUrlTitle());
        sessionView.setText(TimeFormatUtils.formatSeconds(getContext(), userInfo.getSessionStartDate()));
        sessionsCountView.setText(String.valueOf(userInfo.getSessionsCount()));
        // For example, getSessInMess 3 and getSessOutMess 5 give the text "3 / 5".
        sessionMessagesView.setText(String.format("%d / %d", userInfo.getSessInMess(), userInfo.getSessOutMess()));
        // Uses the same "a / b" format for the total counters.
        totalMessagesView.setText(String.format("%d / %d", userInfo.getTotalInMess(), userInfo.getTotalOutMess()));

        // The package manager is needed to ask whether an installed activity can handle each
        // intent before its button is offered.
        PackageManager pm = getActivity().getPackageManager();

        // Built once per call and captured by the click listener; a later call installs a new
        // listener with the new value.
        final Intent locationIntent = IntentUtils.geoIntent(userInfo.getGeo());
        // resolveActivity returns null when no app can handle the intent. The button is then
        // hidden, so a tap cannot call startActivity, which would otherwise throw
        // ActivityNotFoundException.
        if (locationIntent.resolveActivity(pm) != null) {
            openLocationButton.setOnClickListener(v -> {
                startActivity(locationIntent);
            });
            openLocationButton.setVisibility(View.VISIBLE);
        } else {
            openLocationButton.setVisibility(View.GONE);
        }

        // Same check for the last URL.
        final Intent urlIntent = IntentUtils.urlIntent(userInfo.getLastUrl());
        if (urlIntent.resolveActivity(pm) != null) {
            openUrlButton.setOnClickListener(v -> {
                startActivity(urlIntent);
            });
            openUrlButton.setVisibility(View.VISIBLE);
        } else {
            openUrlButton.setVisibility(View.GONE);
        }

        // Buttons get the primary color and icons the secondary text color; buttons are tinted
        // even while hidden.
        ViewUtils.tint(R.color.primary, openLocationButton, openUrlButton);
        ViewUtils.tint(android.R.color.secondary_text_dark, locationIcon, lastUrlIcon, sessionIcon, messagesSessionIcon);
    }

    @Override
    public void showError(String errorMessage) {
        // The info fields keep whatever an earlier displayUserInfo set; they are only hidden.
        progressView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        errorView.setText(getString(R.string.error_user_info, errorMessage));
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getUserId() {
        // Reads back the id stored by newInstance under KEY_USER_ID.
        return getArguments().getString(KEY_USER_ID);
    }
}
