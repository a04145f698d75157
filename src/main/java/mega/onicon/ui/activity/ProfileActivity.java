/*
 * Shows the signed-in operator's name, email, last IP and avatar. It lets the user replace the
 * avatar through a pick-then-crop flow. Tapping the avatar opens an image picker. A picked image
 * goes to the presenter through the main handler. cropAvatar starts a square crop. The crop result
 * is handed to BackgroundProcessService for upload. The avatar also scales out when the content
 * scrolls off the top and back in on return.
 */
package mega.onicon.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import mega.onicon.R;
import mega.onicon.domain.Profile;
import mega.onicon.domain.UserData;
import mega.onicon.presenter.RxProfileActivityPresenter;
import mega.onicon.ui.service.BackgroundProcessService;
import mega.onicon.ui.util.AnimUtils;
import mega.onicon.ui.util.ViewUtils;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(RxProfileActivityPresenter.class)
public class ProfileActivity extends AbstractActivity<RxProfileActivityPresenter>
        implements RxProfileActivityPresenter.View {
    @BindView(R.id.toolbar)
    protected Toolbar toolbarView;

    @BindView(R.id.profile_view_scroll)
    protected NestedScrollView scrollView;

    @BindView(R.id.profile_image_avatar)
    protected CircleImageView avatarView;

    @BindView(R.id.profile_image_name_icon)
    protected ImageView nameIcon;

    @BindView(R.id.profile_text_name)
    protected TextView nameView;

    @BindView(R.id.profile_image_email_icon)
    protected ImageView emailIcon;

    @BindView(R.id.profile_text_email)
    protected TextView emailView;

    @BindView(R.id.profile_image_ip_icon)
    protected ImageView ipIcon;

    @BindView(R.id.profile_text_ip)
    protected TextView ipView;

    /**
     * Static, so every instance shares one main-thread handler; posted lambdas hold the activity
     * until they run.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void setContentView(int layoutResID) {
        // Inflates and binds views first, so the @BindView fields used below are non-null only
        // after this call.
        super.setContentView(layoutResID);

        initActionBar();

        ViewUtils.tint(R.color.grey_600, nameIcon);
        ViewUtils.tint(R.color.grey_600, emailIcon);
        ViewUtils.tint(R.color.grey_600, ipIcon);

        // Hide the avatar once the content scrolls away from the top, show it again on return
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldX, oldY) -> {
            // Reacts only to crossing the top edge: scrolling 0→12 hides the avatar, 12→40 does
            // nothing, and 40→0 shows it again.
            if (oldY == 0 && scrollY > 0) {
                AnimUtils.hideScale(avatarView);
            } else if (oldY > 0 && scrollY == 0) {
                AnimUtils.showScale(avatarView);
            }
        });
    }

    @Override
    public void displayProfile(Profile profile) {
        UserData userData = profile.getOperatorData();

        nameView.setText(userData.toString());
        emailView.setText(userData.getEmail());
        ipView.setText(userData.getLastIp());

        // Name, email and IP fill the views first; the avatar image then loads on its own through
        // updateAvatar.
        updateAvatar(profile);
    }

    @Override
    public void cropAvatar(Uri source, Uri destination) {
        // The crop result comes back through onActivityResult with Crop.REQUEST_CROP and is
        // written to destination.
        Crop.of(source, destination).asSquare().start(this);
    }

    @Override
    public void displayException(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateAvatar(Profile profile) {
        // getAvatarUri receives the string resource and produces the address that Glide loads.
        String avatarUrl = profile.getOperatorData().getAvatarUri(getString(R.string._avatar_url));

        // Glide ties the load to this activity's lifecycle and cross-fades the new image over the
        // current one.
        Glide.with(this).load(avatarUrl).crossFade().into(avatarView);
    }

    @OnClick(R.id.profile_image_avatar)
    public void onAvatarClick() {
        // The picked image returns through onActivityResult with Crop.REQUEST_PICK.
        Crop.pickImage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Going through the overridden setContentView makes inflation, view binding, action bar
        // setup, icon tinting and the scroll listener all happen here.
        setContentView(R.layout.activity_profile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Crop.REQUEST_PICK: {
                // A cancelled pick is ignored, and the current avatar stays.
                if (resultCode == RESULT_OK) {
                    processAvatarSource(data.getData());
                }
                break;
            }

            case Crop.REQUEST_CROP: {
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK uploads; RESULT_ERROR shows the crop error, and a cancel does
                    // nothing.
                    processAvatarResult(Crop.getOutput(data));
                } else if (resultCode == Crop.RESULT_ERROR) {
                    displayException(Crop.getError(data));
                }
                break;
            }

            default: {
                // Request codes not used by Crop go to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void processAvatarSource(Uri data) {
        // The presenter call runs on a later main-thread message, after onActivityResult has
        // returned.
        handler.post(() -> getPresenter().processAvatarSource(data));
    }

    private void processAvatarResult(Uri data) {
        // The upload runs in a service rather than through the presenter, so this activity does
        // not wait for it.
        BackgroundProcessService.startActionUploadAvatar(this, data);
    }

    private void initActionBar() {
        // The toolbar becomes the action bar, so its Up arrow reaches
        // AbstractActivity.onOptionsItemSelected and navigates to the parent activity.
        setSupportActionBar(toolbarView);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
