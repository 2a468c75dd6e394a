// Stand-in for the app's backend (not available): the society's data in memory, seeded from seed.json, and the
// work of each API method. Rows are string maps; answers are maps whose keys are the model field names.
package com.wellero.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Keeps each table as a list of rows of text fields, read from a JSON object of table names to row
 * arrays with relative date markers turned into real dates on load, and answers API requests
 * through call, which switches on the method name. Each case reads request fields through v, so a
 * missing field is "", checks the caller with user and the member and admin tests, reads or
 * changes rows in place, and answers with ok or fail. Rows are shared mutable maps, so every
 * change is seen by later calls, and add numbers new rows one past the largest id.
 */
class Society {

    /**
     * Every stored date-time uses this fixed-width form, so the list, vote and form checks order
     * date-times by plain string comparison, including against now().
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Table name to rows; a table absent from the seed is created empty by rows on first use and
     * then kept.
     */
    private final Map<String, List<Map<String, String>>> db;

    Society(Reader seed) {
        // The seed must be one JSON object whose values are arrays of flat objects; Gson reads
        // each field as text, so a number in the seed becomes a string such as "3".
        db = new Gson().fromJson(seed, new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
        for (List<Map<String, String>> table : db.values()) {
            // Markers are resolved once, here, against the clock at load, so seeded dates stay
            // near the day the server starts.
            for (Map<String, String> row : table) row.replaceAll((k, v) -> relativeDate(v));
        }
    }

    /** "@-3" is the date three days ago, "@+2 10:30:00" that time two days from now, "@-5h" five hours ago. */
    private static String relativeDate(String v) {
        // The whole value must match, so a name or a plain date comes back unchanged. "@-5h" gives
        // group 1 "-5" and group 2 "h"; "@+2 10:30:00" gives "+2" and " 10:30:00", leading space
        // kept.
        Matcher m = Pattern.compile("@([+-]?\\d+)(h| \\d\\d:\\d\\d:\\d\\d)?").matcher(v);
        if (!m.matches()) return v;
        Calendar c = Calendar.getInstance();
        int n = Integer.parseInt(m.group(1));
        if ("h".equals(m.group(2))) {
            c.add(Calendar.HOUR_OF_DAY, n);
            return new SimpleDateFormat(DATE_TIME).format(c.getTime());
        }
        // Hour markers keep the shifted current time of day, while day markers keep only the
        // shifted date and append the marker's own time, so "@-3" yields a bare yyyy-MM-dd.
        c.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + (m.group(2) == null ? "" : m.group(2));
    }

    // ------------------------------------------------------------------ helpers

    List<Map<String, String>> rows(String table) {
        // computeIfAbsent stores the new empty list in db, so rows added to a table the seed
        // lacked are kept for later calls.
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /**
     * keyValues alternate field name and wanted value; a row is kept only when every pair matches
     * exactly, so a row without the field never matches. The list is new, so callers may sort it
     * without reordering the table, but it holds the table's own row maps, so edits to them
     * persist.
     */
    private List<Map<String, String>> where(String table, String... keyValues) {
        return rows(table).stream().filter(r -> {
            for (int i = 0; i < keyValues.length; i += 2) if (!keyValues[i + 1].equals(r.get(keyValues[i]))) return false;
            return true;
        }).collect(Collectors.toList());
    }

    private Map<String, String> find(String table, String id) {
        // Linear search comparing ids as text, so "07" does not find id "7"; null when no row
        // matches.
        for (Map<String, String> r : rows(table)) if (r.get("id").equals(id)) return r;
        return null;
    }

    private Map<String, String> add(String table, String... keyValues) {
        int max = 0;
        // Every id must parse as an int. The new id is one past the largest, so ids 1, 2 and 5
        // give 6, and an empty table starts at 1.
        for (Map<String, String> r : rows(table)) max = Math.max(max, Integer.parseInt(r.get("id")));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(max + 1));
        for (int i = 0; i < keyValues.length; i += 2) row.put(keyValues[i], keyValues[i + 1]);
        rows(table).add(row);
        return row;
    }

    private static String v(Map<String, String> m, String key) {
        // Request fields and stored values alike are read here: a null map, a missing key or a
        // null value gives "", and text is trimmed, so a field of only spaces counts as empty.
        String s = m == null ? null : m.get(key);
        return s == null ? "" : s.trim();
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object... keyValues) {
        // Answers carry status as text, "1" here and "0" from fail; the extra pairs are added
        // after, so one named status or message would replace these.
        Map<String, Object> m = obj("status", "1", "message", message);
        m.putAll(obj(keyValues));
        return m;
    }

    static Map<String, Object> fail(String message) {
        return obj("status", "0", "message", message);
    }

    /** The named fields of a row, "" where missing; "a=b" takes field b under the name a. */
    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            // split gives {"a", "b"} for "a=b" and {k} for a plain name, so the first element is
            // the output name and the last the source field; "fullName=full_name" puts the row's
            // full_name under fullName. A null row gives "" for every field.
            String[] ab = k.split("=");
            m.put(ab[0], v(row, ab[ab.length - 1]));
        }
        return m;
    }

    private static String now() {
        return new SimpleDateFormat(DATE_TIME).format(new Date());
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as month 13, but it accepts one-digit
     * fields and ignores text after the pattern; the length test rejects such values when they are
     * shorter or longer than the 19 characters of the full form.
     */
    private static boolean validDateTime(String s) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_TIME);
        f.setLenient(false);
        try {
            f.parse(s);
            return s.length() == 19;
        } catch (ParseException e) {
            return false;
        }
    }

    private Map<String, String> user(Map<String, String> p, String key) {
        // Returns the user named by field key of p only when its society_id equals the request's;
        // a missing id, an unknown id or another society all give null, which callers test before
        // use.
        Map<String, String> u = find("users", v(p, key));
        return u != null && u.get("society_id").equals(v(p, "society_id")) ? u : null;
    }

    private static boolean isMember(Map<String, String> u) {
        return u != null && "1".equals(u.get("user_type"));
    }

    private static boolean isAdmin(Map<String, String> u) {
        // Admin needs both tests, so a user whose user_type is not "1" is never an admin whatever
        // admin_group_id holds; isMember is null-safe, so user's result can be passed in directly.
        return isMember(u) && "2".equals(u.get("admin_group_id"));
    }

    private List<Map<String, String>> members(String societyId) {
        return where("users", "society_id", societyId, "user_type", "1");
    }

    private String name(String table, String id) {
        Map<String, String> r = find(table, id);
        // Blocks are named by field block and any other table by flat_number; an unknown or empty
        // id gives "", so a user with no flat shows a blank name.
        return r == null ? "" : r.get(table.equals("blocks") ? "block" : "flat_number");
    }

    private void notify(List<Map<String, String>> users, Map<String, String> sender, int flag, String message) {
        for (Map<String, String> u : users) {
            // The sender is skipped by identity: user and find return the table's own row maps, so
            // == matches exactly the sending user. A null sender, as for permission requests,
            // skips no one.
            if (u == sender) continue;
            // One unread row per recipient, tagged with that user's society; flag is stored as
            // text and parsed back to an int when listed.
            add("notifications", "society_id", u.get("society_id"), "user_id", u.get("id"), "flag", String.valueOf(flag),
                    "message", message, "date", now(), "read", "0");
        }
    }

    /** Rows sorted by the date-time in field key, grouped per day as {date: "yyyy-MM-dd 00:00:00", listKey: [...]}. */
    private static List<Object> byDay(List<Map<String, String>> rows, String key, String listKey, boolean newestFirst,
                                      Function<Map<String, String>, Object> render) {
        // Sorts the caller's list in place by text, which is time order because of the fixed
        // DATE_TIME form; the first ten characters are the day. Each row needs at least ten
        // characters in key or substring throws.
        rows.sort(Comparator.comparing(r -> r.get(key)));
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (Map<String, String> r : rows) {
            // LinkedHashMap keeps days in first-seen, oldest-first order. Rows on day A at 09:00
            // and 18:00 and day B at 08:00 give [A with two, B with one]; newestFirst reverses
            // only the days, giving [B, A], while A's rows stay 09:00 then 18:00.
            days.computeIfAbsent(r.get(key).substring(0, 10) + " 00:00:00", k -> new ArrayList<>()).add(render.apply(r));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : days.entrySet()) out.add(obj("date", e.getKey(), listKey, e.getValue()));
        if (newestFirst) Collections.reverse(out);
        return out;
    }

    private static List<Map<String, String>> filter(List<Map<String, String>> rows, Predicate<Map<String, String>> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    private static List<Object> render(List<Map<String, String>> rows, Function<Map<String, String>, Object> render) {
        return rows.stream().map(render).collect(Collectors.toList());
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, String key) {
        // reversed() flips both keys, so the latest date comes first and rows with the same
        // date-time go highest id first, such as ids 9 then 4. The list is sorted in place and
        // returned.
        rows.sort(Comparator.comparing((Map<String, String> r) -> r.get(key))
                .thenComparing(r -> Integer.parseInt(r.get("id"))).reversed());
        return rows;
    }

    // ------------------------------------------------------------------ the methods

    /** The answer of method m to the fields p, or null when there is no such method. */
    Map<String, Object> call(String m, Map<String, String> p) {
        // Cases that check a user or a found row compare its society_id with this value.
        String sid = v(p, "society_id");
        switch (m) {
            // ---- login, password, device
            case "api_login": {
                for (Map<String, String> u : rows("users")) {
                    // Username is matched ignoring case against the trimmed request value, but the
                    // password must equal the sent value exactly, spaces included; the first
                    // matching row in table order is logged in, and a non-empty device_id replaces
                    // the stored one.
                    if (u.get("username").equalsIgnoreCase(v(p, "username")) && u.get("password").equals(p.get("password"))) {
                        if (!v(p, "device_id").isEmpty()) u.put("device_id", v(p, "device_id"));
                        // flag goes out as a number parsed from user_type, while api_getMemberInfo
                        // sends the same value as text.
                        return ok("Login successful.", "details", loginDetails(u), "society_id", u.get("society_id"),
                                "flag", Integer.parseInt(u.get("user_type")));
                    }
                }
                return fail("Invalid username or password.");
            }
            case "api_forget_password": {
                for (Map<String, String> u : rows("users")) {
                    // The email field is compared with both email and username, ignoring case; the
                    // reply names the stored email and no data changes.
                    if (u.get("email").equalsIgnoreCase(v(p, "email")) || u.get("username").equalsIgnoreCase(v(p, "email"))) {
                        return ok("Password reset instructions have been sent to " + u.get("email") + ".");
                    }
                }
                return fail("This email address is not registered.");
            }
            case "add_gcm_api":
            case "remove_gcm_api": {
                Map<String, String> u = user(p, "user_id");
                if (u == null) return fail("User not found.");
                boolean adding = m.equals("add_gcm_api");
                // Adding stores the sent id, even "". Removing clears the stored id only when none
                // is sent or it equals the stored one, so removal from a device that has been
                // replaced leaves the newer one.
                if (adding) u.put("device_id", v(p, "device_id"));
                else if (v(p, "device_id").isEmpty() || v(p, "device_id").equals(u.get("device_id"))) u.put("device_id", "");
                return ok(adding ? "Device registered." : "Device removed.");
            }
            case "api_change_password": {
                Map<String, String> u = user(p, "user_id");
                if (u == null) return fail("User not found.");
                // An absent old_password is null and never equals a stored string. The new
                // password is checked trimmed but stored as sent, so surrounding spaces become
                // part of it.
                if (!u.get("password").equals(p.get("old_password"))) return fail("Old password is incorrect.");
                if (v(p, "new_password").isEmpty()) return fail("Please enter new password.");
                u.put("password", p.get("new_password"));
                return ok("Password changed successfully.");
            }

            // ---- profile, members, settings
            case "api_getMemberInfo":
            case "api_update_profile": {
                Map<String, String> u = user(p, "user_id");
                if (u == null) return fail("User not found.");
                if (m.equals("api_getMemberInfo")) return ok("Member details.", "detail", profileDetail(u), "flag", u.get("user_type"));
                // Full name and contact number are always required and replaced; gender, dob and
                // image change only when their keys are present, so an empty value clears one
                // while an absent key leaves it.
                if (v(p, "fullname").isEmpty() || v(p, "contact_no").isEmpty()) return fail("Please enter full name and contact number.");
                u.put("full_name", v(p, "fullname"));
                u.put("contact_no", v(p, "contact_no"));
                if (p.containsKey("gender")) u.put("gender", v(p, "gender"));
                if (p.containsKey("dob")) u.put("dob", v(p, "dob"));
                if (p.containsKey("image")) u.put("image", v(p, "image"));
                return ok("Profile updated successfully.", "detail", profileDetail(u), "flag", u.get("user_type"));
            }
            case "api_user_list":
                return ok("Members.", "user_listing", render(members(sid), u -> {
                    // withNames copies the user, so block, flat_number and vehicle_details land on
                    // the copy only; vehicle_details joins this member's vehicle numbers with ",
                    // ", such as "A, B", and is "" when there are none.
                    Map<String, String> r = withNames(u);
                    r.put("vehicle_details", where("vehicles", "member_id", u.get("id")).stream().map(c -> c.get("vehicles"))
                            .collect(Collectors.joining(", ")));
                    return pick(r, "id", "full_name", "username", "email", "contact_no", "image", "block_id", "flat_id", "block",
                            "flat_number", "vehicle_details");
                }));
            case "getAllMembers":
                // Members and guards come from the same users table, split by user_type "1" and
                // "2", with full_name sent as fullName.
                return ok("Members.", "members", render(members(sid), u -> pick(u, "id", "fullName=full_name", "username")));
            case "getAllSecurityGuards":
                return ok("Security guards.", "securityGuards", render(where("users", "society_id", sid, "user_type", "2"),
                        u -> pick(u, "id", "fullName=full_name", "username")));
            case "api_change_notification_settings": {
                Map<String, String> u = user(p, "user_id");
                if (u == null) return fail("User not found.");
                if (!v(p, "notification_flag").matches("[01]")) return fail("Invalid notification setting.");
                u.put("notification_flag", v(p, "notification_flag"));
                return ok("Notification settings changed.", "notificationFlag", u.get("notification_flag"));
            }
            case "add_suggestion_api":
                if (v(p, "suggestion").isEmpty()) return fail("Please enter suggestion.");
                // member_id and user_type_flag are stored as sent; no user is looked up, so only
                // the suggestion text is required.
                add("suggestions", "society_id", sid, "member_id", v(p, "member_id"), "user_type_flag", v(p, "user_type_flag"),
                        "suggestion", v(p, "suggestion"), "createdDate", now());
                return ok("Thank you for your suggestion.");
            case "api_contact_us_listing":
                return ok("Contacts.", "contactDetails", render(where("contacts", "society_id", sid),
                        c -> pick(c, "id", "name", "designation", "contactNo", "mobileNo", "email")));

            // ---- updates, notifications, notices
            case "api_updates_latest_list": {
                // Counts unread notifications by user_id alone, not by society, and sends the
                // count as text; it falls once notificiation_list_api has listed them, since that
                // case marks them read.
                long unread = where("notifications", "user_id", v(p, "user_id"), "read", "0").size();
                return ok("Latest updates.", "notificationCount", String.valueOf(unread), "updates_details",
                        render(newestFirst(where("updates", "society_id", sid), "createdDate"), r -> pick(r, "id", "title", "description", "createdDate")));
            }
            case "security_send_updates":
            case "security_send_permission": {
                // Both methods need security_id to be a user of this society plus title and
                // description; a permission also needs user_id to name a member here, starts with
                // isAllow "0" and notifies only that member, with flag 7.
                Map<String, String> guard = user(p, "security_id");
                if (guard == null) return fail("User not found.");
                if (v(p, "title").isEmpty() || v(p, "description").isEmpty()) return fail("Please enter title and description.");
                if (m.equals("security_send_updates")) {
                    add("updates", "society_id", sid, "sender_id", guard.get("id"), "title", v(p, "title"),
                            "description", v(p, "description"), "createdDate", now());
                    return ok("Update sent successfully.");
                }
                Map<String, String> member = user(p, "user_id");
                if (!isMember(member)) return fail("Please select a member.");
                add("permissions", "society_id", sid, "security_id", guard.get("id"), "user_id", member.get("id"),
                        "title", v(p, "title"), "description", v(p, "description"), "isAllow", "0", "createdDate", now());
                notify(Collections.singletonList(member), null, 7, "Permission asked: " + v(p, "title"));
                return ok("Permission request sent.");
            }
            case "notificiation_list_api": {
                // member_id is used when present, otherwise security_id, so members and guards
                // read their notifications the same way.
                String userId = p.containsKey("member_id") ? v(p, "member_id") : v(p, "security_id");
                List<Map<String, String>> mine = newestFirst(where("notifications", "society_id", sid, "user_id", userId), "date");
                List<Object> out = render(mine, n -> obj("id", n.get("id"), "message", n.get("message"), "date", n.get("date"),
                        "flag", Integer.parseInt(n.get("flag"))));
                // Marking happens after the answer is built and touches only the listed rows, so
                // notifications added later stay unread until the next listing.
                for (Map<String, String> n : mine) n.put("read", "1");
                return obj("status", "1", "message", "Notifications.", "notification", out);
            }
            case "api_notice_list": {
                Map<String, String> u = user(p, "user_id");
                if (u == null) return fail("User not found.");
                // Keeps the society's notices that reach this caller by its user_type, block_id
                // and id, newest first.
                return ok("Notices.", "security_notice_details", render(newestFirst(filter(where("notices", "society_id", sid),
                        n -> noticeReaches(n, u.get("user_type"), u.get("block_id"), u.get("id"))), "createdDate"),
                        n -> pick(n, "id", "title", "description", "createdDate")));
            }
            case "addNotice": {
                Map<String, String> sender = user(p, "logged_in_user_id");
                if (!isAdmin(sender)) return fail("Only the society admin can add notices.");
                if (v(p, "title").isEmpty() || v(p, "description").isEmpty()) return fail("Please enter title and description.");
                // The notice's user_type picks its audience: "0" all, "1" members, "2" guards; any
                // other value is refused.
                if (!v(p, "user_type").matches("[012]")) return fail("Please select whom the notice is for.");
                // Every targeting field is stored, "" when not sent, and noticeReaches reads them
                // later: a guard notice reaches someone only when security_guard_id is "0" or a
                // guard's id, and for a member notice members chooses block, one member or all.
                Map<String, String> n = add("notices", "society_id", sid, "sender_id", sender.get("id"), "title", v(p, "title"),
                        "description", v(p, "description"), "user_type", v(p, "user_type"), "members", v(p, "members"),
                        "member_id", v(p, "member_id"), "block_id", v(p, "block_id"), "securityguard", v(p, "securityguard"),
                        "security_guard_id", v(p, "security_guard_id"), "createdDate", now());
                // The stored notice is tested against every user of the society with the same test
                // api_notice_list uses, and those reached, except the sender, get flag 5.
                notify(filter(where("users", "society_id", sid), r -> noticeReaches(n, r.get("user_type"), r.get("block_id"), r.get("id"))),
                        sender, 5, "New notice: " + n.get("title"));
                return ok("Notice added successfully.");
            }

            // ---- visitor permissions
            case "api_permission_listing": {
                Map<String, String> u = user(p, "user_id");
                if (u == null) return fail("User not found.");
                // Members see the requests addressed to them; any other user, such as a guard,
                // sees the requests it sent.
                List<Map<String, String>> rows = where("permissions", "society_id", sid, isMember(u) ? "user_id" : "security_id", u.get("id"));
                return ok("Permissions.", "permissionListing", render(newestFirst(rows, "createdDate"), this::permission));
            }
            case "api_permission_reply": {
                Map<String, String> r = find("permissions", v(p, "permission_id"));
                // The request must exist and be addressed to member_id; the answer must be "1" or
                // "2" and is stored only while isAllow is still "0", so each request is answered
                // once and a second reply fails.
                if (r == null || !r.get("user_id").equals(v(p, "member_id"))) return fail("Permission request not found.");
                if (!v(p, "answer").matches("[12]")) return fail("Please answer yes or no.");
                if (!r.get("isAllow").equals("0")) return fail("This request has already been answered.");
                r.put("isAllow", v(p, "answer"));
                return ok("Your answer has been sent.", "permissionListing", Collections.singletonList(permission(r)));
            }

            // ---- events
            case "api_events_list": {
                String now = now();
                Function<Map<String, String>, Object> ev = e -> pick(e, "id", "title", "description", "venue", "start_datetime", "end_datetime");
                List<Map<String, String>> all = where("events", "society_id", sid);
                // Events split by start time against now, as text, so one that started a minute
                // ago is past even if it has not ended. Upcoming days come soonest first, past
                // days latest first.
                return ok("Events.",
                        "upcoming_event_list", byDay(filter(all, e -> e.get("start_datetime").compareTo(now) >= 0), "start_datetime", "event", false, ev),
                        "past_event_list", byDay(filter(all, e -> e.get("start_datetime").compareTo(now) < 0), "start_datetime", "event", true, ev));
            }
            case "api_event_details": {
                Map<String, String> e = find("events", v(p, "event_id"));
                if (e == null || !e.get("society_id").equals(sid)) return fail("Event not found.");
                Map<String, Object> detail = pick(e, "id", "title", "description", "venue", "start_datetime", "end_datetime");
                // event_media is an empty list without an image and otherwise one entry whose
                // thumb is the stored image.
                detail.put("event_media", v(e, "image").isEmpty() ? new ArrayList<>() : Collections.singletonList(obj("thumb", e.get("image"))));
                return ok("Event details.", "user_detail", detail);
            }
            case "addEvent":
            case "editEvent": {
                Map<String, String> admin = user(p, "member_id");
                if (!isAdmin(admin)) return fail("Only the society admin can manage events.");
                // For addEvent e starts as an unsaved placeholder, so the null check can only fail
                // on edit; the real row is made by add only after checkForm passes, so a rejected
                // form adds nothing. On edit the found row is changed in place, and only a new
                // event notifies members, with flag 3.
                Map<String, String> e = m.equals("addEvent") ? new LinkedHashMap<>() : find("events", v(p, "event_id"));
                if (e == null || (m.equals("editEvent") && !e.get("society_id").equals(sid))) return fail("Event not found.");
                String error = checkForm(p, "start_datetime", "end_datetime", "title", "description", "venue");
                if (error != null) return fail(error);
                if (m.equals("addEvent")) e = add("events", "society_id", sid, "member_id", admin.get("id"), "image", "");
                for (String k : new String[]{"title", "description", "venue", "start_datetime", "end_datetime"}) e.put(k, v(p, k));
                if (p.containsKey("image")) e.put("image", v(p, "image"));
                if (m.equals("addEvent")) notify(members(sid), admin, 3, "New event: " + e.get("title"));
                return ok(m.equals("addEvent") ? "Event added successfully." : "Event updated successfully.");
            }

            // ---- meetings
            case "api_meetings_list": {
                String now = now();
                List<Map<String, String>> all = where("meetings", "society_id", sid);
                return ok("Meetings.",
                        "upcoming_meeting_list", byDay(filter(all, r -> r.get("meeting_datetime").compareTo(now) >= 0), "meeting_datetime",
                                "meetings", false, r -> meeting(r, 1)),
                        "past_meeting_list", byDay(filter(all, r -> r.get("meeting_datetime").compareTo(now) < 0), "meeting_datetime",
                                "meetings", true, r -> meeting(r, 0)));
            }
            case "api_meeting_detail": {
                Map<String, String> r = find("meetings", v(p, "meeting_id"));
                if (r == null || !r.get("society_id").equals(sid)) return fail("Meeting not found.");
                return ok("Meeting details.", "meetingDetail", pick(r, "id", "title", "meetingDatetime=meeting_datetime", "venue",
                        "agenda", "minutesOfMeeting=minutes_of_meeting"));
            }
            case "api_create_meeting":
            case "api_edit_meeting": {
                Map<String, String> admin = user(p, "member_id");
                if (!isAdmin(admin)) return fail("Only the society admin can manage meetings.");
                boolean create = m.equals("api_create_meeting");
                Map<String, String> r = create ? new LinkedHashMap<>() : find("meetings", v(p, "meeting_id"));
                if (r == null || (!create && !r.get("society_id").equals(sid))) return fail("Meeting not found.");
                // Meetings have one date-time, so end is null and no order check runs.
                String error = checkForm(p, "meeting_datetime", null, "title", "agenda");
                if (error != null) return fail(error);
                // A new meeting takes the society's address as venue, "" when that society row is
                // missing, and starts with empty minutes, which change later only when the field
                // is sent.
                if (create) r = add("meetings", "society_id", sid, "member_id", admin.get("id"), "venue",
                        v(find("societies", sid), "address"), "minutes_of_meeting", "");
                r.put("title", v(p, "title"));
                r.put("agenda", v(p, "agenda"));
                r.put("meeting_datetime", v(p, "meeting_datetime"));
                if (p.containsKey("minutes_of_meeting")) r.put("minutes_of_meeting", v(p, "minutes_of_meeting"));
                if (create) notify(members(sid), admin, 1, "New meeting: " + r.get("title"));
                return ok(create ? "Meeting created successfully." : "Meeting updated successfully.");
            }

            // ---- votings
            case "api_votting_listing": {
                String now = now();
                Map<String, String> asker = user(p, "user_id");
                List<Map<String, String>> all = where("votings", "society_id", sid);
                // A voting stays upcoming until its end time, so one not yet started is listed as
                // upcoming too, grouped by start day. showVoteButton is 1 only for a member of
                // this society with no vote on that voting; isMember handles a null asker first,
                // so an unknown user_id gives 0 rather than an error. Past votings always show 0.
                return ok("Votings.",
                        "upcomingVottingList", byDay(filter(all, r -> r.get("vottingEndDatetime").compareTo(now) >= 0), "vottingStartDatetime",
                                "votting", false, r -> voting(r, isMember(asker) && where("votes", "votting_id", r.get("id"),
                                        "member_id", asker.get("id")).isEmpty() ? 1 : 0)),
                        "pastVottingList", byDay(filter(all, r -> r.get("vottingEndDatetime").compareTo(now) < 0), "vottingStartDatetime",
                                "votting", true, r -> voting(r, 0)));
            }
            case "api_create_votting":
            case "api_edit_votting": {
                Map<String, String> admin = user(p, "member_id");
                if (!isAdmin(admin)) return fail("Only the society admin can manage votings.");
                boolean create = m.equals("api_create_votting");
                Map<String, String> r = create ? new LinkedHashMap<>() : find("votings", v(p, "votting_id"));
                if (r == null || (!create && !r.get("society_id").equals(sid))) return fail("Voting not found.");
                String error = checkForm(p, "votting_start_datetime", "votting_end_datetime", "title", "agenda");
                if (error != null) return fail(error);
                if (create) r = add("votings", "society_id", sid, "member_id", admin.get("id"));
                r.put("title", v(p, "title"));
                r.put("agenda", v(p, "agenda"));
                // The request's votting_start_datetime and votting_end_datetime are stored under
                // the camelCase names the listing reads.
                r.put("vottingStartDatetime", v(p, "votting_start_datetime"));
                r.put("vottingEndDatetime", v(p, "votting_end_datetime"));
                if (create) notify(members(sid), admin, 2, "New voting: " + r.get("title"));
                return ok(create ? "Voting created successfully." : "Voting updated successfully.");
            }
            case "api_submit_vote": {
                Map<String, String> member = user(p, "member_id");
                Map<String, String> r = find("votings", v(p, "votting_id"));
                // The checks run in this order, so a non-member is refused before the voting is
                // looked up. Voting is open from creation until the end time; the start is not
                // checked, and each member may vote once per voting.
                if (!isMember(member)) return fail("Only members can vote.");
                if (r == null || !r.get("society_id").equals(sid)) return fail("Voting not found.");
                if (r.get("vottingEndDatetime").compareTo(now()) < 0) return fail("This voting has ended.");
                if (!v(p, "answer").matches("[12]")) return fail("Please choose yes or no.");
                if (!where("votes", "votting_id", r.get("id"), "member_id", member.get("id")).isEmpty()) return fail("You have already voted.");
                add("votes", "society_id", sid, "votting_id", r.get("id"), "member_id", member.get("id"), "answer", v(p, "answer"));
                return ok("Your vote has been submitted.");
            }
            case "api_votting_result": {
                Map<String, String> r = find("votings", v(p, "votting_id"));
                if (r == null || !r.get("society_id").equals(sid)) return fail("Voting not found.");
                // Counts go out as text; only "1" and "2" can be stored, so together they cover
                // every vote on the voting.
                return ok("Voting result.", "yes_count", String.valueOf(where("votes", "votting_id", r.get("id"), "answer", "1").size()),
                        "no_count", String.valueOf(where("votes", "votting_id", r.get("id"), "answer", "2").size()));
            }

            // ---- vehicles, parking, maintenance
            case "api_vehicle_details": {
                Map<String, String> member = user(p, "member_id");
                if (!isMember(member)) return fail("Member not found.");
                List<Map<String, String>> slots = where("slots", "member_id", member.get("id"));
                // Only the member's first slot in table order is shown; without one the object
                // still carries id and slot as "", and vehicleDetail is added either way.
                Map<String, Object> slot = slots.isEmpty() ? obj("id", "", "slot", "") : pick(slots.get(0), "id", "slot");
                slot.put("vehicleDetail", render(where("vehicles", "member_id", member.get("id")),
                        r -> pick(r, "id", "vehiclesType", "vehicles", "vehicle_image")));
                return ok("Vehicle details.", "slotDetail", slot);
            }
            case "api_vehicle_add": {
                Map<String, String> member = user(p, "member_id");
                if (!isMember(member)) return fail("Member not found.");
                // vehicles_type must be "0" or "1" and a number is required; the image is optional
                // and stored as "" when absent.
                if (!v(p, "vehicles_type").matches("[01]")) return fail("Please select vehicle type.");
                if (v(p, "vehicles_no").isEmpty()) return fail("Please enter vehicle number.");
                add("vehicles", "society_id", sid, "member_id", member.get("id"), "vehiclesType", v(p, "vehicles_type"),
                        "vehicles", v(p, "vehicles_no"), "vehicle_image", v(p, "image"));
                return ok("Vehicle added successfully.");
            }
            case "api_slot_listing":
                return ok("Parking slots.", "slot_listing", render(where("slots", "society_id", sid), s -> {
                    Map<String, Object> slot = pick(s, "id", "slot");
                    // When the slot's member_id names no user, member_detail is an empty list;
                    // otherwise it is a one-item list with block and flat names filled by
                    // withNames.
                    Map<String, String> u = find("users", v(s, "member_id"));
                    slot.put("member_detail", u == null ? new ArrayList<>() : Collections.singletonList(pick(withNames(u), "id",
                            "full_name", "contact_no", "block_id", "block", "flat_id", "flat_number", "dob", "email", "image")));
                    return slot;
                }));
            case "api_maintenance_detail": {
                Map<String, String> member = user(p, "member_id");
                if (!isMember(member)) return fail("Member not found.");
                // All four maintenance groups share one table, told apart by field kind, and each
                // group sends its own fields.
                Function<String, List<Map<String, String>>> kind = k -> where("maintenance", "member_id", member.get("id"), "kind", k);
                return ok("Maintenance details.",
                        "dueMaintenance", render(kind.apply("due"), r -> pick(r, "id", "createdDate", "dueDate", "totalMaintenance")),
                        "extraMaintenance", render(kind.apply("extra"), r -> pick(r, "id", "createdDate", "maintenanceType", "owner_maintenance")),
                        "maintenanceHistory", render(kind.apply("history"), r -> pick(r, "id", "createdDate", "startDate", "paidMaintenance")),
                        "advanceMaintenance", render(kind.apply("advance"), r -> pick(r, "id", "createdDate", "startDate", "paidMaintenance")));
            }

            // ---- blocks, flats, visitors, workers
            case "api_block_listing":
                return ok("Blocks.", "block_listing", render(where("blocks", "society_id", sid), r -> pick(r, "id", "block")));
            case "api_flate_listing":
                return ok("Flats.", "flate_listing", render(where("flats", "society_id", sid, "block_id", v(p, "block_id")),
                        r -> pick(r, "id", "flat_number", "block_id")));
            case "api_check_in_visitor": {
                Map<String, String> flat = find("flats", v(p, "flat_id"));
                // The guard only has to be a user of this society, of any type.
                if (user(p, "security_id") == null) return fail("User not found.");
                if (v(p, "name").isEmpty()) return fail("Please enter visitor name.");
                // The flat must exist and lie both in the sent block and in this society.
                if (flat == null || !flat.get("block_id").equals(v(p, "block_id")) || !flat.get("society_id").equals(sid)) {
                    return fail("Please select block and flat.");
                }
                // An empty checkOutDatetime marks the visit as open; the checked-in list and the
                // checkout case both test for it.
                add("visits", "society_id", sid, "name", v(p, "name"), "email", v(p, "email"), "contact_no", v(p, "contact_no"),
                        "block_id", flat.get("block_id"), "flat_id", flat.get("id"), "reason", v(p, "reason"), "image", v(p, "image"),
                        "security_id", v(p, "security_id"), "checkInDatetime", now(), "checkOutDatetime", "");
                return ok("Visitor checked in successfully.");
            }
            case "api_check_in_visitor_list": {
                // nothing checked in is a "0": CheckOutFormActivity then empties the list it shows
                List<Map<String, String>> in = where("visits", "society_id", sid, "checkOutDatetime", "");
                if (in.isEmpty()) return fail("No visitors are checked in.");
                return ok("Checked-in visitors.", "check_in_list", render(in,
                        r -> {
                            Map<String, Object> o = pick(r, "id", "name", "image", "checkInDatetime", "reason");
                            o.put("flag", "1");
                            return o;
                        }));
            }
            case "api_check_out_visitor":
            case "api_check_out_society_worker": {
                boolean visitor = m.equals("api_check_out_visitor");
                // Visitor checkout takes the visit id from check_in_id, worker checkout from
                // check_out_id; the row must belong to this society and still be open, and closing
                // it records the time and the guard.
                Map<String, String> r = find(visitor ? "visits" : "worker_visits", v(p, visitor ? "check_in_id" : "check_out_id"));
                if (r == null || !r.get("society_id").equals(sid)) return fail("Check-in not found.");
                if (!r.get("checkOutDatetime").isEmpty()) return fail("Already checked out.");
                r.put("checkOutDatetime", now());
                r.put("checkout_security_id", v(p, "security_id"));
                return ok(visitor ? "Visitor checked out successfully." : "Worker checked out successfully.");
            }
            case "api_society_worker_list":
                return ok("Society workers.", "society_worker", render(where("workers", "society_id", sid), r -> pick(r, "id", "full_name", "image", "work")));
            case "api_check_in_society_worker": {
                Map<String, String> w = find("workers", v(p, "check_in_id"));
                if (w == null || !w.get("society_id").equals(sid)) return fail("Worker not found.");
                // check_in_id names the worker, not a visit, and a worker may have only one open
                // visit at a time.
                if (!where("worker_visits", "worker_id", w.get("id"), "checkOutDatetime", "").isEmpty()) return fail(w.get("full_name") + " is already checked in.");
                add("worker_visits", "society_id", sid, "worker_id", w.get("id"), "security_id", v(p, "security_id"),
                        "checkInDatetime", now(), "checkOutDatetime", "");
                return ok(w.get("full_name") + " checked in successfully.");
            }
            case "api_worker_checkoutlist": {
                List<Map<String, String>> in = where("worker_visits", "society_id", sid, "checkOutDatetime", "");
                if (in.isEmpty()) return fail("No workers are checked in.");
                return ok("Checked-in workers.", "workerList", render(in, r -> {
                    // The worker's own id goes out as worker_id, then the visit's id and check-in
                    // time are added, so id is the visit id that api_check_out_society_worker
                    // takes; a missing worker row gives "" for its fields.
                    Map<String, Object> o = pick(find("workers", r.get("worker_id")), "worker_id=id", "full_name", "image");
                    o.putAll(pick(r, "id", "checkInDatetime"));
                    return o;
                }));
            }
            case "api_check_in_out_visitor_list":
                // All visits to one flat, open or closed, newest check-in first; an open one has
                // checkOutDatetime "".
                return ok("Visitors.", "checkInOutVisitorList", render(newestFirst(where("visits", "society_id", sid, "flat_id", v(p, "flat_id")), "checkInDatetime"),
                        r -> pick(r, "id", "name", "image", "reason", "contact_no", "email", "checkInDatetime", "checkOutDatetime")));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ shapes

    private Map<String, String> withNames(Map<String, String> u) {
        Map<String, String> r = new LinkedHashMap<>(u);
        r.put("block", name("blocks", v(u, "block_id")));
        r.put("flat_number", name("flats", v(u, "flat_id")));
        return r;
    }

    private Map<String, Object> loginDetails(Map<String, String> u) {
        // id goes out twice, as id and user_id; the password is not among the fields.
        return pick(u, "id", "user_id=id", "admin_group_id", "contact_no", "gender", "dob", "image", "parent_id", "block_id",
                "flat_id", "status", "del_flag", "username", "full_name", "email", "address", "id_proof", "service_join_date",
                "service_end_date", "notification_flag");
    }

    private Map<String, Object> profileDetail(Map<String, String> u) {
        return pick(withNames(u), "id", "userId=id", "contactNo=contact_no", "gender", "dob", "image", "parentId=parent_id",
                "blockId=block_id", "flatId=flat_id", "username", "fullName=full_name", "email", "block", "flatNumber=flat_number");
    }

    private Map<String, Object> permission(Map<String, String> r) {
        Map<String, Object> o = pick(r, "id", "title", "description", "isAllow", "createdDate", "user_id", "security_id");
        // Adds the asked member's full name, "" when no user has that id.
        o.put("full_name", v(find("users", r.get("user_id")), "full_name"));
        return o;
    }

    private static Map<String, Object> meeting(Map<String, String> r, int showEdit) {
        Map<String, Object> o = pick(r, "id", "title", "agenda", "venue", "minutes_of_meeting", "meeting_datetime");
        o.put("show_edit_button", showEdit);
        return o;
    }

    private static Map<String, Object> voting(Map<String, String> r, int showVote) {
        Map<String, Object> o = pick(r, "id", "title", "agenda", "vottingStartDatetime", "vottingEndDatetime");
        o.put("showVoteButton", showVote);
        return o;
    }

    /** Whether notice n is meant for a user of this type ("1" member, "2" watchman), block and id. */
    private static boolean noticeReaches(Map<String, String> n, String userType, String blockId, String userId) {
        // For "1" the caller must be a member, and members "block" limits the notice to that
        // block_id, "member" to that one member id, any other value to all members; a notice with
        // members "block" and block_id "3" reaches only members whose block_id is "3". Unknown
        // types reach no one.
        switch (n.get("user_type")) {
            case "0":
                return true;
            case "1":
                if (!"1".equals(userType)) return false;
                if (n.get("members").equals("block")) return n.get("block_id").equals(blockId);
                if (n.get("members").equals("member")) return n.get("member_id").equals(userId);
                return true;
            case "2":
                return "2".equals(userType) && (n.get("security_guard_id").equals("0") || n.get("security_guard_id").equals(userId));
            default:
                return false;
        }
    }

    /** Null when the required fields are filled, the date-times valid and the end (if any) after the start. */
    private static String checkForm(Map<String, String> p, String start, String end, String... required) {
        // Checks stop at the first failure: a missing required field, named by its request key as
        // in "Please enter title.", then the date-time format, then the order. The order test
        // compares text, which follows time once both passed validDateTime, and an end equal to
        // the start fails.
        for (String k : required) if (v(p, k).isEmpty()) return "Please enter " + k + ".";
        if (!validDateTime(v(p, start)) || (end != null && !validDateTime(v(p, end)))) return "Please select a valid date and time.";
        if (end != null && v(p, end).compareTo(v(p, start)) <= 0) return "The end must be after the start.";
        return null;
    }
}
