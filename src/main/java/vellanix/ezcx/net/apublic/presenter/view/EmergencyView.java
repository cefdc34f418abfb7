/*
 * Callback contract: implementers are told, through callPoliceSuccess, that the police call
 * succeeded.
 */
package vellanix.ezcx.net.apublic.presenter.view;

public interface EmergencyView {
    void callPoliceSuccess();
}
