/*
 * Keeps an operator info screen in step with one operator, chosen by the id the view returns from
 * getOperatorId(). When the engine's initialized stream delivers, the presenter looks that
 * operator up, shows it, and asks the engine for its details if they are not loaded yet.
 * OperatorInfoEvent and OperatorUpdatedEvent from the event bus reach the view only when their
 * operator id matches the view's. Error events reach the view only when they carry the operator
 * info flag.
 */
package mega.onicon.presenter;

import android.os.Bundle;

import mega.onicon.engine.Flag;
import mega.onicon.engine.Onicon;
import mega.onicon.engine.Operator;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class RxOperatorInfoFragmentPresenter extends RxAbstractPresenter<RxOperatorInfoFragmentPresenter.View> {
    protected Onicon onicon;

    @Subscribe
    public void onOperatorUpdatedEvent(Onicon.OperatorUpdatedEvent event) {
        Observable.just(event)
                .map(operatorUpdatedEvent -> operatorUpdatedEvent.operator)
                .compose(deliver())
                .subscribe(split(this::handleOperatorInfoDelivery));
    }

    @Subscribe
    public void onOperatorInfoEvent(Onicon.OperatorInfoEvent event) {
        Observable.just(event)
                .map(operatorInfoEvent -> operatorInfoEvent.operator)
                .compose(deliver())
                .subscribe(split(this::handleOperatorInfoDelivery));
    }

    @Subscribe
    public void onErrorEvent(Onicon.ErrorEvent event) {
        // Only errors flagged E_OPERATOR_INFO are shown, as the user info screen does with its own.
        Observable.just(event.error)
                .filter(error -> error.getFlag() == Flag.E_OPERATOR_INFO)
                .compose(deliver())
                .subscribe(split((view, error) -> view.showError(error.getMessage())));
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        add(onicon.initialized()
                .compose(deliverLatestCache())
                .subscribe(split(this::handleInitializedDelivery)));
    }

    /**
     * The isInitialized value is not consulted; the operator is looked up by the view's id on
     * every delivery. An unknown id leaves the view unchanged and requests nothing.
     */
    private void handleInitializedDelivery(RxOperatorInfoFragmentPresenter.View view, boolean isInitialized) {
        final String operatorId = view.getOperatorId();
        final Operator operator = onicon.getOperator(operatorId);

        if (operator != null) {
            view.displayOperatorInfo(operator);

            // Nothing comes back to this method; any later change reaches the screen only through
            // the bus handlers above.
            if(!operator.isInfoLoaded()) {
                onicon.requestOperatorInfo(operatorId);
            }
        }
    }

    private void handleOperatorInfoDelivery(RxOperatorInfoFragmentPresenter.View view, Operator operator) {
        String operatorId = view.getOperatorId();

        // Bus events can carry any operator, so events for other operators are dropped. A null id
        // from the view matches nothing, because equals(null) returns false.
        if (operator.getId().equals(operatorId)) {
            view.displayOperatorInfo(operator);
        }
    }


    public interface View extends RxAbstractPresenter.View {
        String getOperatorId();

        void displayOperatorInfo(Operator operator);

        void showError(String error);
    }
}
