/*
 * Part of the server stand-in (see StandInServer): cancelling an express order with a reason (cancelOrder_1),
 * paying the breach fee that this may cost (payLiquidatedDamagesAli from the balance or by Alipay,
 * payLiquidatedDamagesWx by WeChat), and a complaint about a trip (complain2).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.StandInServer.Failure;

final class CancelCalls {

    private CancelCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject settings = server.state.getAsJsonObject("settings");

        // Free while no driver has the order or within liquidated_damages_time seconds of the driver's
        // accepting it (accepted_at): is_responsible 0, cancelled at once. Later the driver is on the way and
        // liquidate_damages_amount is due: 1 asks to confirm it; sent again with is_responsible=1, the order is
        // cancelled owing the fee and 2 asks to pay it. On board or later it can't be cancelled.
        server.on("cancelOrder_1", req -> {
            JsonObject order = ExpressCalls.own(server, req);
            int status = order.get("order_status").getAsInt();
            if (status != 0 && status != 1) {
                throw new Failure(24, "订单状态不符合");
            }
            long now = System.currentTimeMillis() / 1000;
            boolean charged = status == 1 && now - num(order, "accepted_at")
                    > Long.parseLong(settings.get("liquidated_damages_time").getAsString());
            boolean confirmed = req.has("is_responsible") && StandInServer.requiredInt(req, "is_responsible") == 1;
            double fee = charged ? Double.parseDouble(settings.get("liquidate_damages_amount").getAsString()) : 0;
            JsonObject data = new JsonObject();
            data.addProperty("is_responsible", !charged ? 0 : confirmed ? 2 : 1);
            data.addProperty("liquidated_damages", fee);
            if (!charged || confirmed) {
                order.addProperty("order_status", 8);
                order.addProperty("note", StandInServer.textOf(req, "note"));
                order.addProperty("who_cancel_order", 0); // the passenger: the trip screen shows no cancel dialog
                order.addProperty("cancelled_at", now);
                order.addProperty("liquidated_damages", fee);
                order.addProperty("liquidated_paid", false);
            }
            return data;
        });

        // pay_code 4: from the balance, paid here; 2: an Alipay order string for the app to pay (unpaid until then)
        server.on("payLiquidatedDamagesAli", req -> {
            JsonObject order = owing(server, req);
            int payCode = StandInServer.requiredInt(req, "pay_code");
            double fee = order.get("liquidated_damages").getAsDouble();
            JsonObject data = new JsonObject();
            if (payCode == 4) {
                JsonObject user = server.user(req);
                double balance = user.get("balance").getAsDouble();
                if (balance < fee) {
                    throw new Failure(40, "余额不足");
                }
                user.addProperty("balance", ExpressCalls.money(balance - fee));
                order.addProperty("liquidated_paid", true);
                data.addProperty("type", "0");
            } else if (payCode == 2) {
                data.addProperty("type", "1");
                data.addProperty("charge", "out_trade_no=" + tradeNo(order) + "&total_amount="
                        + ExpressCalls.money(fee) + "&subject=违约金");
            } else {
                throw new Failure(-1, "pay_code " + payCode);
            }
            return data;
        });

        // WeChat: the fields of the app's PayReq for a prepay order of the fee (unpaid until WeChat pays it)
        server.on("payLiquidatedDamagesWx", req -> ExpressCalls.wxPrepay(tradeNo(owing(server, req))));

        // a complaint (label) about the other party (user_id) of one of the user's trips, kept on the order
        server.on("complain2", req -> {
            JsonObject order = ExpressCalls.own(server, req);
            JsonObject complaint = new JsonObject();
            complaint.addProperty("user_id", StandInServer.requiredInt(req, "user_id"));
            complaint.addProperty("is_driver", StandInServer.requiredInt(req, "is_driver"));
            complaint.addProperty("label", StandInServer.textOf(req, "label"));
            if (!order.has("complaints")) {
                order.add("complaints", new JsonArray());
            }
            order.getAsJsonArray("complaints").add(complaint);
            return null;
        });
    }

    /** The order, cancelled owing a breach fee not yet paid. */
    private static JsonObject owing(StandInServer server, JsonObject req) throws Failure {
        JsonObject order = ExpressCalls.own(server, req);
        if (order.get("order_status").getAsInt() != 8 || num(order, "liquidated_damages") <= 0
                || order.get("liquidated_paid").getAsBoolean()) {
            throw new Failure(24, "订单状态不符合");
        }
        return order;
    }

    private static String tradeNo(JsonObject order) {
        return "LD" + order.get("order_id").getAsInt() + "-" + order.get("cancelled_at").getAsLong();
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }
}
