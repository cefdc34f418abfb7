/*
 * Part of the server stand-in (see StandInServer): invoices. The orders a user may still invoice (finished,
 * paid, not invoiced), the submit of an invoice for some of them (kept under "invoices" with its postage), and
 * the user's invoices.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.order;

final class InvoiceCalls {

    /** From this amount on the invoice is posted free; below it the postage is 8 (paid online) or 10 (on delivery). */
    private static final double FREE_POSTAGE = 200;

    private InvoiceCalls() {
    }

    static void register(final StandInServer server) {
        final JsonObject state = server.state;

        server.on("getInvoiceList", req -> {
            int uid = server.user(req).get("id").getAsInt();
            JsonArray orders = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("uid").getAsInt() == uid && invoiceable(order)) {
                    JsonObject row = new JsonObject();
                    row.add("order_id", order.get("order_id"));
                    row.add("created_at", order.get("created_at"));
                    row.add("location", order.get("origin"));
                    row.add("destination", order.get("destination"));
                    row.add("transaction_price", order.get("price"));
                    orders.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("orders", orders);
            return data;
        });

        // order_id: comma-joined ids; the amount must be their total
        server.on("subInvoice", req -> {
            int uid = server.user(req).get("id").getAsInt();
            int payType = StandInServer.requiredInt(req, "pay_type");
            if (payType < 1 || payType > 3) {
                throw new StandInServer.Failure(-1, "邮费支付方式不符");
            }
            JsonArray ids = new JsonArray();
            double total = 0;
            for (String id : StandInServer.textOf(req, "order_id").split(",")) {
                JsonObject order = order(state, id.trim());
                if (order.get("uid").getAsInt() != uid) {
                    throw new StandInServer.Failure(1, "该订单不存在");
                }
                if (!invoiceable(order)) {
                    throw new StandInServer.Failure(24, "订单状态不符合");
                }
                ids.add(order.get("order_id"));
                total += order.get("price").getAsDouble();
            }
            double amount = Double.parseDouble(StandInServer.textOf(req, "invoice_amount"));
            if (Math.abs(amount - total) > 0.005) {
                throw new StandInServer.Failure(-1, "发票金额与行程不符");
            }
            for (JsonElement id : ids) {
                order(state, id.getAsString()).addProperty("invoiced", true);
            }
            JsonObject invoice = req.deepCopy();
            invoice.remove("token");
            invoice.addProperty("id", state.getAsJsonArray("invoices").size() + 1);
            invoice.add("order_ids", ids);
            invoice.addProperty("order_num", ids.size());
            invoice.addProperty("service_type", StandInServer.requiredInt(req, "service_type"));
            invoice.addProperty("pay_type", payType);
            invoice.addProperty("postage", amount >= FREE_POSTAGE ? 0 : payType == 3 ? 10 : 8);
            invoice.addProperty("state", 0);
            invoice.addProperty("created_at", System.currentTimeMillis() / 1000);
            state.getAsJsonArray("invoices").add(invoice);
            return invoice;
        });

        // the user's invoices, newest first
        server.on("getInvoiceHistory", req -> {
            int uid = server.user(req).get("id").getAsInt();
            JsonArray invoices = new JsonArray();
            JsonArray all = state.getAsJsonArray("invoices");
            for (int k = all.size() - 1; k >= 0; k--) {
                if (StandInServer.requiredInt(all.get(k).getAsJsonObject(), "uid") == uid) {
                    invoices.add(all.get(k));
                }
            }
            JsonObject data = new JsonObject();
            data.add("invoices", invoices);
            return data;
        });
    }

    private static boolean invoiceable(JsonObject order) {
        int status = order.get("order_status").getAsInt();
        return (status == 6 || status == 7) && order.has("paid") && order.get("paid").getAsBoolean()
                && !(order.has("invoiced") && order.get("invoiced").getAsBoolean());
    }
}
