/*
 * Callback receiving the position of a clicked list item.
 */
package vellanix.ezcx.net.apublic.common.listener;

public interface OnItemClickListener
{
    void onItemClick(int position);
}
