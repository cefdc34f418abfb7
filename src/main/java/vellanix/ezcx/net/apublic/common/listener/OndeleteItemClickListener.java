/*
 * Click callback carrying both a group index and a child index.
 */
package vellanix.ezcx.net.apublic.common.listener;

public interface OndeleteItemClickListener
{
    void onItemClick(int groupPosition, int childPosition);
}
