/*
 * Stand-in API server: points, tasks, goods and exchanges, VIP products and orders, wallet, account addresses,
 * withdrawals and invites (network.md §3 G). Amounts of money are in the scaled units of config.balance.scale.
 * Orders are recorded and never paid: there is no payment here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.ApiServer.Answer;
import server.ApiServer.Call;
import server.ApiServer.RefusedException;
import server.Store.User;

public class PointsRoutes {
    private static final long DAY = 24 * 3600 * 1000L;

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("api/user/uinfo", call -> userTasks(call.user(), store));
        server.route("api/sku/list", call -> Answer.ok(Routes.page(call, goods(store))));
        server.route("api/point/list", call -> pointList(call));
        server.route("api/point/exchange", call -> exchange(call, store));
        server.route("api/point/smexchange", call -> codeExchange(call, store));
        server.route("api/point/confirm_exchange", call -> confirmExchange(call, store));
        server.route("api/task/list", call -> taskList(call, store));
        server.route("api/task/report", call -> taskReport(call, store));
        server.route("api/v3/vip/products", call -> Answer.ok(store.extras.get("vipProducts")));
        server.route("api/v3/vip/createOrder", call -> createOrder(call, store));
        server.route("api/v3/account/info", call -> accountInfo(call.user()));
        server.route("api/v3/account/address/add", PointsRoutes::addAddress);
        server.route("api/v3/account/address/list", call -> addressList(call.user()));
        server.route("api/v3/account/address/detail", PointsRoutes::addressDetail);
        server.route("api/v3/wallet/withdraw", call -> withdraw(call, store));
        server.route("api/v3/wallet/info", call -> walletInfo(call.user(), store));
        server.route("api/v3/wallet/withdraw/list", call -> Answer.ok(Routes.page(call, withdrawals(call.user()))));
        server.route("api/v2/invite/getList", call -> Answer.ok(Routes.page(call, invites(call, store))));
    }

    /** The coins an inviter earns per invite (config.invite.reward). */
    static int inviteReward(Store store) {
        JsonElement value = store.config.get("config.invite.reward");
        return value != null && value.isJsonObject() ? value.getAsJsonObject().get("rewardCoins").getAsInt() : 0;
    }

    private static List<JsonObject> goods(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : store.extras.getAsJsonArray("goods")) {
            list.add(item.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject findById(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static boolean doneToday(User user, int taskId) {
        return today().equals(user.taskDays.get(taskId));
    }

    /** UserTaskInfo: the user, their points and the tasks still open today. */
    private static Answer userTasks(User user, Store store) {
        JsonArray open = new JsonArray();
        for (JsonElement t : store.extras.getAsJsonArray("tasks")) {
            JsonObject task = t.getAsJsonObject();
            if (!doneToday(user, task.get("id").getAsInt())) {
                JsonObject item = new JsonObject();
                item.add("title", task.get("name"));
                item.add("desc", task.get("des"));
                item.add("page", task.get("page"));
                open.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("avatar", user.avatar);
        data.addProperty("nickname", user.nickname);
        data.addProperty("integral", user.points);
        data.add("task_list", open);
        return Answer.ok(data);
    }

    private static Answer pointList(Call call) throws RefusedException {
        User user = call.user();
        synchronized (user) {
            return Answer.ok(Routes.page(call, new ArrayList<>(user.pointLog)));
        }
    }

    /** Takes the goods' price in points and grants it (VIP days); code 5001 when the points don't suffice. */
    private static Answer redeem(User user, JsonObject goods) {
        synchronized (user) {
            int price = goods.get("award").getAsInt();
            if (user.points < price) {
                return Answer.json(5001, "积分不足", null);
            }
            user.addPoints(goods.get("title").getAsString(), -price, 2);
            long from = Math.max(user.vipUntil, System.currentTimeMillis());
            user.vipUntil = from + goods.get("vipDays").getAsInt() * DAY;
            return Answer.json(200, "兑换成功", null);
        }
    }

    private static Answer exchange(Call call, Store store) throws RefusedException {
        User user = call.user();
        JsonObject goods = findById(store.extras.getAsJsonArray("goods"), call.intParam("goods_id", -1));
        return goods == null ? Answer.json(5001, "商品不存在", null) : redeem(user, goods);
    }

    /** Exchange confirmed by SMS: the code sent to the user's phone (api/v2/user/sendCode) gives a confirm code. */
    private static Answer codeExchange(Call call, Store store) throws RefusedException {
        User user = call.user();
        JsonObject goods = findById(store.extras.getAsJsonArray("goods"), call.intParam("goods_id", -1));
        String sent = user.phone == null ? null : store.phoneCodes.get(user.phone);
        if (goods == null || sent == null || !sent.equals(call.param("code"))) {
            return Answer.json(5001, goods == null ? "商品不存在" : "验证码错误", null);
        }
        store.phoneCodes.remove(user.phone);
        String confirm = Store.randomText(12);
        user.confirmCodes.put(confirm, goods.get("id").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("confirm_code", confirm);
        return Answer.ok(data);
    }

    private static Answer confirmExchange(Call call, Store store) throws RefusedException {
        User user = call.user();
        Integer goodsId = user.confirmCodes.remove(call.param("confirm_code", ""));
        JsonObject goods = goodsId == null ? null : findById(store.extras.getAsJsonArray("goods"), goodsId);
        return goods == null ? Answer.json(5001, "确认码无效", null) : redeem(user, goods);
    }

    /** TaskListResp: objects = the tasks with today's status, types = the rights the user holds (1: member, no ads). */
    private static Answer taskList(Call call, Store store) {
        User user = store.userOfToken(call.token);
        JsonArray tasks = new JsonArray();
        JsonArray types = new JsonArray();
        for (JsonElement t : store.extras.getAsJsonArray("tasks")) {
            JsonObject task = t.getAsJsonObject().deepCopy();
            boolean done = user != null && doneToday(user, task.get("id").getAsInt());
            task.addProperty("status", done ? 1 : 0);
            tasks.add(task);
        }
        if (user != null && user.vipUntil > System.currentTimeMillis()) {
            types.add(1);
        }
        JsonObject data = new JsonObject();
        data.add("types", types);
        data.add("objects", tasks);
        return Answer.ok(data);
    }

    /** The user did a task: its reward in points, once a day. */
    private static Answer taskReport(Call call, Store store) throws RefusedException {
        User user = call.user();
        JsonObject task = findById(store.extras.getAsJsonArray("tasks"), call.intParam("task_id", -1));
        if (task == null) {
            return Answer.json(404, "no such task", null);
        }
        synchronized (user) {
            if (doneToday(user, task.get("id").getAsInt())) {
                return Answer.json(409, "今日已完成", null);
            }
            user.taskDays.put(task.get("id").getAsInt(), today());
            user.addPoints(task.get("name").getAsString(), task.get("reward").getAsInt(), 1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("integral", user.points);
        return Answer.ok(data);
    }

    /** A recharge order for a VIP product, recorded unpaid. */
    private static Answer createOrder(Call call, Store store) throws RefusedException {
        User user = call.user();
        JsonObject product = findById(store.extras.getAsJsonArray("vipProducts"), call.intParam("productId", -1));
        if (product == null) {
            return Answer.json(404, "no such product", null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", String.valueOf(store.ids.incrementAndGet()));
        order.add("productId", product.get("id"));
        order.add("name", product.get("name"));
        order.add("amount", product.get("price"));
        order.addProperty("status", "unpaid");
        order.addProperty("createTime", System.currentTimeMillis());
        synchronized (user) {
            user.orders.add(order);
        }
        return Answer.ok(order);
    }

    private static Answer accountInfo(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("balance", user.balance);
        return Answer.ok(data);
    }

    private static Answer addAddress(Call call) throws RefusedException {
        User user = call.user();
        String number = call.param("number", "").trim();
        if (number.isEmpty() || call.param("name", "").trim().isEmpty()) {
            return Answer.json(400, "账户信息不完整", null);
        }
        JsonObject address = new JsonObject();
        int id;
        synchronized (user) {
            id = user.addresses.size() + 1;
            while (user.addresses.containsKey(id)) {
                id++;
            }
            address.addProperty("id", id);
            address.addProperty("mark", call.param("mark", ""));
            address.addProperty("name", call.param("name").trim());
            address.addProperty("number", number);
            address.addProperty("type", call.param("type", ""));
            user.addresses.put(id, address);
        }
        return Answer.ok(String.valueOf(id));
    }

    private static Answer addressList(User user) {
        synchronized (user) {
            return Answer.ok(new ArrayList<>(user.addresses.values()));
        }
    }

    private static Answer addressDetail(Call call) throws RefusedException {
        User user = call.user();
        JsonObject address = user.addresses.get(call.intParam("id", -1));
        return address == null ? Answer.json(404, "no such address", null) : Answer.ok(address);
    }

    /** The user's withdrawals as WithdrawRecord, newest first. */
    private static List<JsonObject> withdrawals(User user) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (user) {
            for (JsonObject order : user.orders) {
                if (order.has("cash")) {
                    list.add(0, order);
                }
            }
        }
        return list;
    }

    /** Takes amount from the balance towards the account address; the withdrawal (status 0) waits for the operator. */
    private static Answer withdraw(Call call, Store store) throws RefusedException {
        User user = call.user();
        double amount;
        try {
            amount = Double.parseDouble(call.param("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        synchronized (user) {
            if (!user.addresses.containsKey(call.intParam("accountId", -1))) {
                return Answer.json(404, "请先添加收款账户", null);
            }
            if (amount <= 0 || amount > user.balance) {
                return Answer.json(400, "余额不足", null);
            }
            user.balance -= amount;
            JsonObject address = user.addresses.get(call.intParam("accountId", -1));
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("orderId", String.valueOf(store.ids.incrementAndGet()));
            withdrawal.addProperty("accountId", call.intParam("accountId", -1));
            withdrawal.addProperty("amount", amount);
            withdrawal.addProperty("title", "提现");
            withdrawal.add("name", address.get("name"));
            withdrawal.add("account", address.get("number"));
            withdrawal.add("bank", address.get("type"));
            withdrawal.addProperty("cash", String.format("%.2f", amount / store.config.getAsJsonObject("config.balance.scale").get("scale").getAsDouble()));
            withdrawal.addProperty("status", 0);
            withdrawal.addProperty("createTime", System.currentTimeMillis());
            user.orders.add(withdrawal);
            return Answer.ok(withdrawal.get("orderId").getAsString());
        }
    }

    private static List<User> invitees(User user, Store store) {
        List<User> list = new ArrayList<>();
        for (User u : store.usersByName.values()) {
            if (u.inviterId == user.id) {
                list.add(u);
            }
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    /** WalletInfo: balance, completed invites, invites on the way, and invites made today. */
    private static Answer walletInfo(User user, Store store) {
        int done = 0;
        int waiting = 0;
        int today = 0;
        for (User u : invitees(user, store)) {
            done += u.loggedIn ? 1 : 0;
            waiting += u.loggedIn ? 0 : 1;
            today += System.currentTimeMillis() - u.createTime < DAY ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", user.balance);
        data.addProperty("inviteCount", done);
        data.addProperty("remainCount", waiting);
        data.addProperty("extraCount", today);
        return Answer.ok(data);
    }

    /** The invites of status 3 (completed: the invitee has logged in, reward paid) or 0 (registered only). */
    private static List<JsonObject> invites(Call call, Store store) throws RefusedException {
        User user = call.user();
        boolean completed = "3".equals(call.param("status"));
        List<JsonObject> list = new ArrayList<>();
        for (User u : invitees(user, store)) {
            if (u.loggedIn == completed) {
                JsonObject item = new JsonObject();
                item.addProperty("name", u.nickname);
                item.addProperty("time", String.valueOf(u.createTime));
                item.addProperty("reward", completed ? inviteReward(store) : 0);
                list.add(item);
            }
        }
        return list;
    }
}
