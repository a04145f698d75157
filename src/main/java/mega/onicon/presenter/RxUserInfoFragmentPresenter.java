/*
 * Shows one user's details, identified by the id the view supplies. On the `initialized()`
 * delivery it displays the engine's cached user, or asks the engine to fetch the user. The answer
 * arrives later as a `UserInfoEvent` on the event bus and is displayed only if its id matches the
 * view's. `UserUpdatedEvent` is handled the same way. Only errors flagged `E_USER_INFO` are shown.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import javax.inject.Inject;

import mega.onicon.engine.Flag;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.User;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class RxUserInfoFragmentPresenter extends RxAbstractPresenter<RxUserInfoFragmentPresenter.View> {
  public interface View extends RxAbstractPresenter.View {
    String getUserId();

    void displayUserInfo(User user);

    void showError(String error);
  }

  @Inject protected Onicon onicon;

  @Subscribe
  public void onUserUpdatedEvent(Onicon.UserUpdatedEvent event) {
    Observable.just(event)
        .compose(deliver())
        .subscribe(split((view, userEvent) -> {
          String userId = view.getUserId();
          // Events about other users are ignored; the view's id is read at delivery time.
          if (userEvent.user.getId().equals(userId)) {
            view.displayUserInfo(userEvent.user);
          }
        }));
  }

  @Subscribe
  public void onUserInfoEvent(Onicon.UserInfoEvent event) {
    Observable.just(event)
        .compose(deliver())
        .subscribe(split((view, userEvent) -> {
          String userId = view.getUserId();
          // This is where a reply to `requestUserInfo` is displayed.
          if (userEvent.user.getId().equals(userId)) {
            view.displayUserInfo(userEvent.user);
          }
        }));
  }

  @Subscribe
  public void onErrorEvent(Onicon.ErrorEvent event) {
    Observable.just(event)
        .compose(deliver())
        .subscribe(split((view, errorEvent) -> {
          mega.onicon.engine.Error error = errorEvent.error;
          // Errors with any other flag are ignored here.
          if (error.getFlag() == Flag.E_USER_INFO) {
            view.showError(error.getMessage());
          }
        }));
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    add(onicon.initialized()
        .compose(deliverLatestCache())
        .subscribe(split(this::handleInitializedDelivery)));
  }

  private void handleInitializedDelivery(View view, boolean initialized) {
    String id = view.getUserId();
    // Cache hit: show at once. Cache miss: request the user and let `onUserInfoEvent` display the
    // result.
    User user = onicon.getUser(id);
    if (user != null) {
      view.displayUserInfo(user);
    } else {
      onicon.requestUserInfo(id);
    }
  }
}
