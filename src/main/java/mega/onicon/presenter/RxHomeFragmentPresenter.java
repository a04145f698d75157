/*
 * Presenter for the home fragment that adds only its own view type to the base presenter.
 */
package mega.onicon.presenter;

public class RxHomeFragmentPresenter extends RxAbstractPresenter<RxHomeFragmentPresenter.View> {

    public interface View extends RxAbstractPresenter.View {

    }

}
