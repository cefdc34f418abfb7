package vellanix.ezcx.net.apublic.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Base presenter: holds the view and the subscriptions of its requests. The subscription set
 * exists from construction, so presenters that are never attached can still add to it.
 */
public class BasePresenter<V> {

    protected V mView;
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    public void attach(V view) {
        mView = view;
    }

    /**
     * Drops the view and cancels the running requests.
     */
    public void detach() {
        mView = null;
        compositeSubscription.unsubscribe();
    }
}
