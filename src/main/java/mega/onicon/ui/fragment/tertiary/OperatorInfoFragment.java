/*
 * Shows one operator's details in a bottom sheet. The presenter named in the annotation gets the
 * operator id through getOperatorId, which reads back what newInstance stored. It answers with
 * either an Operator for displayOperatorInfo or a message for showError. The view fields are bound
 * in onCreateView, so both callbacks depend on the layout having been inflated first. The sheet
 * switches among a progress view, an info layout and an error view by visibility.
 * displayOperatorInfo always refreshes the header (name, avatar, border), but it reveals the info
 * layout only once the operator reports its info as loaded.
 */
package mega.onicon.ui.fragment.tertiary;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;
import mega.onicon.engine.Operator;
import mega.onicon.presenter.RxOperatorInfoFragmentPresenter;
import mega.onicon.ui.fragment.AbstractBottomSheetFragment;
import mega.onicon.ui.util.TimeFormatUtils;
import mega.onicon.ui.util.ViewUtils;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxOperatorInfoFragmentPresenter.class)
public class OperatorInfoFragment extends AbstractBottomSheetFragment<RxOperatorInfoFragmentPresenter> implements RxOperatorInfoFragmentPresenter.View {

    @BindView(R.id.operator_info_toolbar)
    protected Toolbar toolbarView;
    @BindView(R.id.operator_info_avatar)
    protected CircleImageView avatarView;
    @BindView(R.id.operator_info_name)
    protected TextView nameView;
    @BindView(R.id.operator_info_email)
    protected TextView emailView;
    @BindView(R.id.operator_info_last_activity)
    protected TextView lastActivityView;
    @BindView(R.id.operator_info_layout)
    protected View infoLayout;
    @BindView(R.id.operator_info_progress)
    protected View progressView;
    @BindView(R.id.operator_info_error)
    protected TextView errorView;
    @BindView(R.id.operator_info_icon_email)
    protected ImageView emailIcon;
    @BindView(R.id.operator_info_icon_last_activity)
    protected ImageView lastActivityIcon;

    /**
     * Bundle key shared by newInstance, which writes the id, and getOperatorId, which reads it;
     * both must use this same key.
     */
    private static final String KEY_OPERATOR_ID = "operator_id";

    /**
     * The id travels in the arguments bundle rather than a constructor, so a fragment the
     * framework recreates still carries the same id.
     */
    public static OperatorInfoFragment newInstance(String operatorId) {
        Bundle args = new Bundle();
        args.putString(KEY_OPERATOR_ID, operatorId);
        OperatorInfoFragment fragment = new OperatorInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operator_info, container, false);
        // Fills every @BindView field from the inflated view; each later method that touches a
        // view field relies on this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar's navigation icon closes the whole sheet.
        toolbarView.setNavigationOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void displayOperatorInfo(Operator operator) {
        // set border color: 0 = offline, 1 = online, 2 = invisible
        switch (operator.getState()) {
            // A state outside 0, 1 and 2 matches no case, so the avatar keeps whatever border
            // color it already had.
            case 0: {
                avatarView.setBorderColorResource(R.color.state_offline_dark);
                break;
            }
            case 1: {
                avatarView.setBorderColorResource(R.color.state_online_dark);
                break;
            }
            case 2: {
                avatarView.setBorderColorResource(R.color.state_invisible_dark);
                break;
            }
        }

        // The displayed name is whatever Operator.toString returns, so changing that method
        // changes this header.
        nameView.setText(operator.toString());

        // set avatar picture
        String avatar = operator.getAvatarUri(getString(R.string._avatar_url));
        // Glide is tied to this fragment, so the load follows the fragment's lifecycle; crossFade
        // animates the swap from the image the view showed before.
        Glide.with(this)
                .load(avatar)
                .crossFade()
                .into(avatarView);

        // Until the operator reports its info as loaded, the progress, error and info visibility
        // stays as the layout or an earlier call left it. A later call with loaded info then
        // switches to the info layout.
        if (operator.isInfoLoaded()) {
            progressView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            // set email and last activity
            emailView.setText(operator.getEmail());
            // Uses getActivity() as the context, which is non-null only while the fragment is
            // attached.
            String lastActivity = TimeFormatUtils.formatSeconds(getActivity(), operator.getLastActivityDate());
            lastActivityView.setText(lastActivity);
        }

        // Runs on every call, whether or not the info is loaded, so the icons are tinted even
        // while their layout is hidden.
        ViewUtils.tint(android.R.color.secondary_text_dark, emailIcon, lastActivityIcon);
    }

    @Override
    public void showError(String errorMessage) {
        // Hides both the progress view and the info layout so only the error text remains. The
        // message is inserted into the error_user_info string, the same resource the user info
        // screen uses.
        progressView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        errorView.setText(getString(R.string.error_user_info, errorMessage));
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getOperatorId() {
        // Reads back the id stored by newInstance under KEY_OPERATOR_ID.
        return getArguments().getString(KEY_OPERATOR_ID);
    }
}
