/*
 * Manages the operators of the channel whose id the view supplies. On the `initialized()` delivery
 * it displays the channel's operators. Engine add and remove events for the same channel update
 * the list. Button clicks and operator choices are pushed into two `PublishSubject`s, which are
 * subscribed in `onTakeView` and unsubscribed in `onDropView`. Values pushed while no view is
 * attached therefore have no subscriber and are dropped. An invite reaches the engine with the
 * attached view's channel id.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import java.util.Collection;

import javax.inject.Inject;

import mega.onicon.engine.Channel;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Operator;
import mega.onicon.engine.User;
import mega.onicon.ui.fragment.dialog.InviteOperatorFragment;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.subjects.PublishSubject;

public class RxUserOperatorsFragmentPresenter extends RxAbstractPresenter<RxUserOperatorsFragmentPresenter.View> {
  public interface View extends RxAbstractPresenter.View {
    String getChannelId();

    void displayOperators(Collection<Operator> operators);

    void showInviteOperatorDialog(Collection<Operator> operators);

    void showOperatorInvitedMessage();

    void addOperator(Operator operator);

    void removeOperator(Operator operator);
  }

  @Inject protected Onicon onicon;

  /**
   * Recreated on each `onTakeView`, because a `SubscriptionList` that has been unsubscribed cannot
   * take new subscriptions.
   */
  private SubscriptionList subs;

  /**
   * Carries no data; the `null` emitted on each click only signals that the button was pressed.
   */
  private PublishSubject<Object> inviteOperatorButtonClicks = PublishSubject.create();

  /**
   * Operators chosen for invitation, waiting for an attached view to supply the channel id.
   */
  private PublishSubject<Operator> operatorsInvites = PublishSubject.create();

  public void onInviteOperatorButtonClick() {
    inviteOperatorButtonClicks.onNext(null);
  }

  /**
   * The dialog's choice re-enters through `inviteOperator`, so it goes through the same subject as
   * direct calls.
   */
  @Subscribe
  public void onOperatorChosenEvent(InviteOperatorFragment.OperatorChosenEvent event) {
    inviteOperator(event.operator);
  }

  @Subscribe
  public void onOperatorAddedEvent(Onicon.OperatorAddedEvent event) {
    Observable.just(event)
        .compose(deliver())
        .subscribe(split((view, operatorEvent) -> {
          // Events for other channels are ignored; the same check guards removals below.
          if (isCurrentChannel(view, operatorEvent)) {
            view.addOperator(operatorEvent.operator);
          }
        }));
  }

  @Subscribe
  public void onOperatorRemovedEvent(Onicon.OperatorRemovedEvent event) {
    Observable.just(event)
        .compose(deliver())
        .subscribe(split((view, operatorEvent) -> {
          if (isCurrentChannel(view, operatorEvent)) {
            view.removeOperator(operatorEvent.operator);
          }
        }));
  }

  @Subscribe
  public void onOperatorInvitedEvent(Onicon.OperatorInvitedEvent event) {
    Observable.just(event)
        .compose(deliver())
        .subscribe(split((view, dummy) -> {
          // Only the operator who sent the invitation gets the confirmation
          if (event.fromOperator.getId().equals(onicon.getProfile().getOperatorId())) {
            view.showOperatorInvitedMessage();
          }
        }));
  }

  public void inviteOperator(Operator operator) {
    // Only emits; the actual engine call happens in `handleOperatorsInviteDelivery` once a view is
    // attached.
    operatorsInvites.onNext(operator);
  }

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    add(onicon.initialized()
        .compose(deliverLatestCache())
        .subscribe(split(this::handleInitializedDelivery)));
  }

  @Override
  protected void onTakeView(View view) {
    super.onTakeView(view);

    // The subjects' deliveries are tied to this view's lifetime.
    subs = new SubscriptionList();
    subs.add(inviteOperatorButtonClicks
        .compose(deliver())
        .subscribe(split(this::handleInviteOperatorButtonClickDelivery)));

    subs.add(operatorsInvites
        .compose(deliver())
        .subscribe(split(this::handleOperatorsInviteDelivery)));
  }

  @Override
  protected void onDropView() {
    super.onDropView();

    // Guards against a drop that happens before any take.
    if (subs != null) {
      subs.unsubscribe();
    }
  }

  /**
   * @param view subscriber's view
   * @param operator invited operator
   */
  private void handleOperatorsInviteDelivery(View view, Operator operator) {
    String channelId = view.getChannelId();
    // The channel id is read from whichever view is attached at delivery time.
    onicon.inviteOperator(channelId, operator.getId());
  }

  /**
   * Lookup chain: view's channel id → channel → user with that same id → the user's site channel →
   * invite candidates; a null at any step shows no dialog.
   */
  private void handleInviteOperatorButtonClickDelivery(View view, Object dummy) {
    String channelId = view.getChannelId();
    Channel channel = onicon.getChannel(channelId);

    if (channel != null) {
      // The channel id doubles as the user id here.
      User user = onicon.getUser(channelId);

      if (user != null) {
        Channel siteChannel = onicon.getChannel(user.getSiteId());

        // E.g. site operators A (state 1), B (state 0) and C (state 2), with C already in the
        // channel: the dialog receives [A].
        if (siteChannel != null) {
          // Offer the site's active operators who are not yet in this channel
          Observable.from(siteChannel.getOperators())
              .filter(o -> !channel.getOperators().contains(o) && o.getState() > 0)
              .toList()
              .subscribe(view::showInviteOperatorDialog);
        }
      }
    }
  }

  private void handleInitializedDelivery(View view, boolean initialized) {
    Channel channel = onicon.getChannel(view.getChannelId());

    // An unknown channel id leaves the view without an operator list.
    if (channel != null) {
      view.displayOperators(channel.getOperators());
    }
  }

  private boolean isCurrentChannel(View view, Onicon.ChannelEvent event) {
    // Compares by channel id against the id the view currently reports.
    return view.getChannelId().equals(event.channel.getId());
  }
}
