/*
 * Callback contract through which implementers receive a single boolean result via getRusult.
 */
package vellanix.ezcx.net.apublic.presenter.view;

public interface PayView {
    void getRusult(boolean result);
}
