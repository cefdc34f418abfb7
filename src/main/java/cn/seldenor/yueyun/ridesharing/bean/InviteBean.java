package cn.seldenor.yueyun.ridesharing.bean;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of getInvite (a driver invites a passenger's stroke onto his own): the status only.
 */
public class InviteBean extends BaseBean {
}
