/*
 * Drives a list of sites. Each delivery of the engine's `initialized()` value first resets the
 * view: the list is re-initialised, progress is shown and the empty state is hidden. Once
 * initialised, it adds the engine's sites or shows the empty state, then hides progress. Event-bus
 * handlers refresh a single site row when a channel or user event concerns a site channel. They
 * also show engine error messages. `toggleSite` forwards directly to the engine.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import java.util.Collection;

import javax.inject.Inject;

import mega.onicon.engine.Onicon;
import mega.onicon.engine.Site;
import mega.onicon.engine.Type;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class RxSitesFragmentPresenter extends RxAbstractPresenter<RxSitesFragmentPresenter.View> {
  public interface View extends RxAbstractPresenter.View {
    void initSites();

    void addSites(Collection<Site> sites);

    void updateSite(Site site);

    void toggleProgress(boolean visible);

    void toggleEmpty(boolean visible);

    void showError(String errorMessage);

  }

  @Inject protected Onicon onicon;

  /**
   * Channel ready, disconnect and the three user events all funnel into
   * `handleChannelUpdateEvent`.
   */
  @Subscribe
  public void onChannelReadyEvent(Onicon.ChannelReadyEvent event) {
    handleChannelUpdateEvent(event);
  }

  @Subscribe
  public void onChannelDisconnectEvent(Onicon.ChannelDisconnectEvent event) {
    handleChannelUpdateEvent(event);
  }

  @Subscribe
  public void onErrorEvent(Onicon.ErrorEvent event) {
    // Wrapping the event in an `Observable` routes it through `deliver()`, so the error text
    // reaches the view via `split`.
    Observable.just(event)
        .compose(deliver())
        .subscribe(split((view, errorEvent) -> view.showError(errorEvent.error.getMessage())));
  }

  @Subscribe
  public void onUserAddedEvent(Onicon.UserAddedEvent event) {
    handleChannelUpdateEvent(event);
  }

  @Subscribe
  public void onUserUpdatedEvent(Onicon.UserUpdatedEvent event) {
    handleChannelUpdateEvent(event);
  }

  @Subscribe
  public void onUserRemovedEvent(Onicon.UserRemovedEvent event) {
    handleChannelUpdateEvent(event);
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    add(onicon.initialized()
        .compose(deliverLatestCache())
        .subscribe(split(this::handleInitializedDelivery)));
  }

  public void toggleSite(Site site, boolean enabled) {
    onicon.toggleSite(site, enabled);
  }

  /**
   * Events for channels not owned by a site are filtered out; a site id the engine cannot resolve
   * produces no update.
   */
  private void handleChannelUpdateEvent(Onicon.ChannelEvent event) {
    Observable.just(event)
        .filter(e -> e.channel.getOwnerType() == Type.SITE)
        .map(e -> e.channel)
        .compose(deliver())
        .subscribe(split((view, channel) -> {
          Site site = onicon.getSite(channel.getId());
          if (site != null) {
            view.updateSite(site);
          }

        }));
  }

  /**
   * A false delivery leaves the view reset with progress still visible.
   */
  private void handleInitializedDelivery(View view, boolean initialized) {
    resetViews(view);

    if (initialized) {
      Collection<Site> sites = onicon.getSites();

      // With zero sites the empty state is shown instead of adding rows; progress is hidden in
      // both branches.
      if (sites.size() > 0) {
        view.addSites(sites);
      } else {
        view.toggleEmpty(true);
      }

      view.toggleProgress(false);
    }
  }

  /**
   * Runs before every fill, so each delivery starts from a re-initialised list.
   */
  private void resetViews(View view) {
    view.initSites();
    view.toggleProgress(true);
    view.toggleEmpty(false);
  }
}
