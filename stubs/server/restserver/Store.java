// Stand-in for the app's REST backend, which can't be had here: the in-memory model (hospitals,
// doctors, patients, media, stored files, SMS codes), the seed loader and every operation the
// routes in CdssServer call. All state lives in one instance; a new instance is a fresh seed.
package restserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    // Result codes, as in the app's http/ConfigCode.
    static final String OK = "200";
    static final String FAIL = "201";            // wrong login, unregistered phone, wrong code, bad input
    static final String NO_PATIENT = "201001";
    static final String NO_DOCTOR = "201002";
    static final String NOT_OUT = "201003";
    static final String REFUSED = "201004";
    static final String ALREADY_IN = "201005";

    static final int LOCAL = 1, ING = 2, ED = 3, SAVE = 4; // PatientBean.STATUS_*

    private static final long SMS_TTL_MILLIS = 10 * 60 * 1000L;
    private static final int SMS_MAX_TRIES = 5;

    /** Keys of PatientBean that only the server sets; a save never copies them from the body. */
    private static final Set<String> SERVER_KEYS = new HashSet<>(java.util.Arrays.asList(
            "PatientID", "Status", "CreateBy", "CreateDate", "UpdateBy", "UpdateDate", "OrgID",
            "HospitalName", "Lat", "Lng", "Distance", "ReferralStatus", "IsTransfer", "TransferDate",
            "TransferHospitalName", "TransferProviderName", "PatientTransferInfo", "mediaFiles"));

    static final class Reply {
        final String result;
        final String message;
        final JsonElement data;

        Reply(String result, String message, JsonElement data) {
            this.result = result;
            this.message = message;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    static final class Org {
        int id;
        String name, address, contact, lat, lng;
    }

    static final class Doctor {
        int id, orgId, roleType;
        String loginName, mobile, password, name, title, email, weChat, headImg, createName;
        JsonElement clientId = new JsonPrimitive(""), deviceToken = new JsonPrimitive("");
    }

    static final class Patient {
        JsonObject bean;                       // the PatientBean as served (minus Distance/mediaFiles)
        int preOutStatus;                      // status before the pending transfer
        int senderOrg, senderDoctor;           // who transferred it out (while Status == 2)
        Integer targetOrg;                     // receiving org chosen via assign, if any
        final Set<Integer> refusedOrgs = new HashSet<>();       // orgs the sender refused for this transfer
        final Set<Integer> sentFrom = new HashSet<>();          // orgs it was received away from
        final Map<Integer, String> itemImgFiles = new HashMap<>(); // DataItemImgID -> stored path

        int id() { return bean.get("PatientID").getAsInt(); }
        int status() { return bean.get("Status").getAsInt(); }
        int org() { return bean.get("OrgID").getAsInt(); }
    }

    static final class Media {
        int id, patientId;
        String type, url;
    }

    static final class StoredFile {
        final byte[] data;
        final String contentType;

        StoredFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private static final class SmsCode {
        String code;
        long expiresAt;
        int wrongTries;
    }

    private final Map<Integer, Org> orgs = new TreeMap<>();
    private final Map<Integer, Doctor> doctors = new TreeMap<>();
    private final Map<Integer, Patient> patients = new TreeMap<>();
    private final List<Media> media = new ArrayList<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Path assetsDir;
    private JsonObject systemCode = new JsonObject();
    private int nextPatientId = 1;
    private int nextFileId = 1; // shared by PMID and DataItemImgID, so an id is never ambiguous
    private String fixedNow;    // the clock while the seed is replayed

    Store(Path seedFile, Path assetsDir) throws IOException {
        this.assetsDir = assetsDir;
        if (!Files.isRegularFile(seedFile)) {
            throw new IOException("seed file " + seedFile + " not found: run from the project root"
                    + " or set -Dcdss.root=<project root>");
        }
        loadSeed(new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8))
                .getAsJsonObject(), seedFile.getParent());
    }

    // ------------------------------------------------------------------ seed

    private void loadSeed(JsonObject seed, Path seedDir) throws IOException {
        if (seed.has("systemcode")) {
            systemCode = seed.getAsJsonObject("systemcode");
        }
        for (JsonElement e : array(seed, "files")) {
            JsonObject f = e.getAsJsonObject();
            byte[] data = f.has("File") ? Files.readAllBytes(seedDir.resolve(str(f, "File")))
                    : str(f, "Text").getBytes(StandardCharsets.UTF_8);
            files.put(str(f, "Path"), new StoredFile(data,
                    str(f, "ContentType").isEmpty() ? "application/octet-stream" : str(f, "ContentType")));
        }
        for (JsonElement e : array(seed, "hospitals")) {
            JsonObject h = e.getAsJsonObject();
            Org o = new Org();
            o.id = intOf(h, "OrgID", 0);
            o.name = str(h, "Name");
            o.address = str(h, "Address");
            o.contact = str(h, "Contact");
            o.lat = Double.toString(Double.parseDouble(str(h, "Lat")));
            o.lng = Double.toString(Double.parseDouble(str(h, "Lng")));
            orgs.put(o.id, o);
        }
        for (JsonElement e : array(seed, "doctors")) {
            JsonObject j = e.getAsJsonObject();
            Doctor d = new Doctor();
            d.id = intOf(j, "ProviderID", 0);
            d.orgId = intOf(j, "OrgID", 0);
            if (!orgs.containsKey(d.orgId)) {
                throw new IllegalArgumentException("seed doctor " + d.id + " has unknown OrgID " + d.orgId);
            }
            d.loginName = str(j, "LoginName");
            d.mobile = str(j, "Mobile");
            d.password = str(j, "PassWord");
            d.name = str(j, "Name");
            d.title = str(j, "MedicalTitle");
            d.email = str(j, "Email");
            d.weChat = str(j, "WeChat");
            d.headImg = str(j, "HeadImg");
            d.createName = str(j, "CreateName");
            d.roleType = intOf(j, "UserRoleType", 0);
            doctors.put(d.id, d);
        }
        // Seed patients are created and moved through the same operations the app uses.
        for (JsonElement e : array(seed, "patients")) {
            JsonObject s = e.getAsJsonObject();
            fixedNow = str(s, "At").isEmpty() ? null : str(s, "At");
            JsonObject bean = s.getAsJsonObject("Patient").deepCopy();
            bean.addProperty("CreateBy", intOf(s, "By", 0));
            bean.addProperty("UpdateBy", intOf(s, "By", 0));
            Reply r = savePatient(bean);
            check(r, "seed patient " + str(bean, "Name"));
            String id = r.data.getAsString();
            for (JsonElement a : array(s, "Then")) {
                JsonObject act = a.getAsJsonObject();
                fixedNow = str(act, "At").isEmpty() ? fixedNow : str(act, "At");
                String by = String.valueOf(intOf(act, "By", 0));
                String op = str(act, "Op");
                String org = String.valueOf(intOf(act, "To", 0));
                Reply ar = op.equals("out") ? out(by, id) : op.equals("receive") ? receive(by, id)
                        : op.equals("back") ? back(by, id) : op.equals("assign") ? assign(by, id, org)
                        : new Reply(FAIL, "unknown seed op " + op, null);
                check(ar, "seed " + op + " of " + str(bean, "Name"));
            }
        }
        fixedNow = null;
    }

    private static void check(Reply r, String what) {
        if (!r.result.equals(OK)) {
            throw new IllegalArgumentException(what + " failed: " + r.result + " " + r.message);
        }
    }

    /** Lines describing the seeded accounts, for the start-up banner. */
    synchronized List<String> accountLines() {
        List<String> lines = new ArrayList<>();
        for (Doctor d : doctors.values()) {
            lines.add(String.format("  %-10s / %-8s mobile %s  %s (ProviderID %d) at %s (OrgID %d)",
                    d.loginName, d.password, d.mobile, d.name, d.id, orgs.get(d.orgId).name, d.orgId));
        }
        return lines;
    }

    // ------------------------------------------------------------------ account (§1-§7)

    synchronized Reply systemCode(String baseUrl) {
        JsonObject data = systemCode.deepCopy();
        String path = str(data, "DownloadPath");
        if (path.startsWith("/")) {
            data.addProperty("DownloadPath", baseUrl + path);
        }
        return ok(data);
    }

    synchronized Reply login(Map<String, JsonElement> body) {
        String user = text(body.get("UserName")).trim();
        String password = text(body.get("PassWord"));
        for (Doctor d : doctors.values()) {
            boolean nameMatches = !user.isEmpty()
                    && (user.equalsIgnoreCase(d.loginName) || user.equals(d.mobile));
            if (nameMatches && d.password.equals(password)) {
                JsonElement cid = body.get("ClientID");
                d.clientId = cid == null || cid.isJsonNull() ? new JsonPrimitive("") : cid;
                JsonElement token = body.get("DeviceToken");
                d.deviceToken = token == null || token.isJsonNull() ? new JsonPrimitive("") : token;
                return new Reply(OK, "登录成功", userJson(d));
            }
        }
        return new Reply(FAIL, "账号或密码错误", null);
    }

    synchronized Reply sendSms(String mobile) {
        mobile = mobile.replaceAll("\\s", ""); // typed as-is, maybe with spaces
        if (doctorByMobile(mobile) == null) {
            return new Reply(FAIL, "该手机号未注册", null);
        }
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expiresAt = System.currentTimeMillis() + SMS_TTL_MILLIS;
        smsCodes.put(mobile, c);
        // No SMS gateway here: the code goes to the server's stdout so a user can type it.
        System.out.println("SMS code for " + mobile + ": " + c.code);
        return new Reply(OK, "验证码已发送", null);
    }

    synchronized Reply modifyPassword(Map<String, String> form) {
        String mobile = form.getOrDefault("Mobile", "").replaceAll("\\s", "");
        String code = form.getOrDefault("ValidCode", "").trim();
        String password = form.getOrDefault("NewPassWord", "");
        SmsCode c = smsCodes.get(mobile);
        Doctor d = doctorByMobile(mobile);
        if (c == null || d == null || System.currentTimeMillis() > c.expiresAt) {
            smsCodes.remove(mobile);
            return new Reply(FAIL, "验证码错误或已过期", null);
        }
        if (!c.code.equals(code)) {
            if (++c.wrongTries >= SMS_MAX_TRIES) {
                smsCodes.remove(mobile);
            }
            return new Reply(FAIL, "验证码错误", null);
        }
        if (password.isEmpty()) {
            return new Reply("202", "新密码不能为空", null);
        }
        smsCodes.remove(mobile);
        d.password = password;
        return new Reply(OK, "修改成功", null);
    }

    synchronized Reply saveDoctor(JsonObject body) {
        Doctor d = doctors.get(intOf(body, "ProviderID", 0));
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        String name = str(body, "Name").trim();
        String mobile = str(body, "Mobile").trim();
        if (name.isEmpty()) {
            return new Reply(FAIL, "请填写姓名", null);
        }
        if (mobile.isEmpty()) {
            return new Reply(FAIL, "请填写手机号", null);
        }
        for (Doctor other : doctors.values()) {
            if (other != d && (mobile.equals(other.mobile) || mobile.equalsIgnoreCase(other.loginName))) {
                return new Reply(FAIL, "该手机号已被其他账户使用", null);
            }
        }
        if (!mobile.equals(d.mobile)) {
            smsCodes.remove(d.mobile);
        }
        d.name = name;
        d.mobile = mobile;
        if (body.has("WeChat")) {
            d.weChat = str(body, "WeChat").trim();
        }
        if (body.has("Email")) {
            d.email = str(body, "Email").trim();
        }
        return new Reply(OK, "保存成功", userJson(d));
    }

    synchronized Reply saveHeadImage(String providerId, List<Forms.Part> parts) {
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        Forms.Part head = null;
        for (Forms.Part p : parts) {
            if (p.isFile() && (head == null || p.name.equals("headImage"))) {
                head = p;
            }
        }
        if (head == null || head.data.length == 0) {
            return new Reply(FAIL, "未收到头像文件", null);
        }
        if (d.headImg != null && files.containsKey(d.headImg)) {
            files.remove(d.headImg);
        }
        d.headImg = storeFile(head, "image");
        return new Reply(OK, "上传成功", new JsonPrimitive(d.headImg));
    }

    private JsonObject userJson(Doctor d) {
        JsonObject u = new JsonObject();
        u.add("ClientID", d.clientId);
        u.addProperty("CreateName", d.createName);
        u.add("DeviceToken", d.deviceToken);
        u.addProperty("Email", d.email);
        u.addProperty("HeadImg", d.headImg);
        u.addProperty("HospitalName", orgs.get(d.orgId).name);
        u.addProperty("LoginName", d.loginName);
        u.addProperty("Mobile", d.mobile);
        u.addProperty("Name", d.name);
        u.addProperty("OrgID", d.orgId);
        u.addProperty("ProviderID", d.id);
        u.addProperty("UserRoleType", d.roleType);
        u.addProperty("WeChat", d.weChat);
        return u; // PassWord is never sent back
    }

    private Doctor doctorByMobile(String mobile) {
        for (Doctor d : doctors.values()) {
            if (!mobile.isEmpty() && mobile.equals(d.mobile)) {
                return d;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ catalogues (§8, §9)

    /** Serves assets/<file> (a JSON array); an absent file gives an empty list. */
    Reply catalogue(String fileName) {
        Path file = assetsDir.resolve(fileName);
        if (!Files.isRegularFile(file)) {
            return ok(new JsonArray());
        }
        try {
            JsonElement e = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            if (!e.isJsonArray()) {
                return new Reply(FAIL, fileName + " is not a JSON array", null);
            }
            return ok(e);
        } catch (IOException | RuntimeException ex) {
            // Unreadable (perhaps being written): a non-200 makes the app keep its bundled copy.
            return new Reply(FAIL, fileName + " could not be read: " + ex.getMessage(), null);
        }
    }

    // ------------------------------------------------------------------ patient lists (§10, §11)

    synchronized Reply patientList(String providerId, String type, String page, String name) {
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        type = type == null || type.isEmpty() ? "all" : type;
        if (!java.util.Arrays.asList("all", "local", "out", "in", "ing", "aid").contains(type)) {
            return new Reply(FAIL, "未知的类型 " + type, null);
        }
        int org = d.orgId;
        List<Patient> rows = new ArrayList<>();
        for (Patient p : patients.values()) {
            boolean own = p.org() == org;
            boolean sentOut = !own && p.sentFrom.contains(org);
            boolean match;
            switch (type) {
                case "local": match = own && (p.status() == LOCAL || p.status() == SAVE); break;
                case "ing": match = own && p.status() == ING; break;
                case "in": match = own && p.status() == ED; break;
                case "out": match = sentOut; break;
                case "aid": match = own && hasAid(p.bean); break;
                default: match = own || sentOut;
            }
            if (match && nameMatches(p, name)) {
                rows.add(p);
            }
        }
        return ok(patientRows(rows, page, orgs.get(org)));
    }

    synchronized Reply platformList(String providerId, String type, String page, String name) {
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        type = type == null || type.isEmpty() ? "all" : type;
        if (!java.util.Arrays.asList("all", "ing", "in").contains(type)) {
            return new Reply(FAIL, "未知的类型 " + type, null);
        }
        int org = d.orgId;
        List<Patient> rows = new ArrayList<>();
        for (Patient p : patients.values()) {
            // waiting: transferred out by this hospital (it may recall it), or by another one,
            // not assigned to a third one and not refused by this one
            boolean waiting = p.status() == ING && (p.org() == org
                    || (p.targetOrg == null || p.targetOrg == org) && !p.refusedOrgs.contains(org));
            // received: taken in by this hospital from another one
            boolean received = p.status() == ED && p.org() == org && bool(p.bean, "IsTransfer");
            boolean match = type.equals("ing") ? waiting : type.equals("in") ? received : waiting || received;
            if (match && nameMatches(p, name)) {
                rows.add(p);
            }
        }
        JsonObject data = new JsonObject();
        data.add("PatientList", patientRows(rows, page, orgs.get(org)));
        return ok(data);
    }

    private JsonArray patientRows(List<Patient> rows, String page, Org viewer) {
        rows.sort(Comparator.comparing((Patient p) -> str(p.bean, "UpdateDate")).reversed()
                .thenComparing(Comparator.comparingInt(Patient::id).reversed()));
        JsonArray out = new JsonArray();
        for (Patient p : page(rows, page)) {
            out.add(view(p, viewer));
        }
        return out;
    }

    private static boolean nameMatches(Patient p, String name) {
        if (name == null || name.trim().isEmpty() || name.equals("null")) {
            return true;
        }
        return str(p.bean, "Name").toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT));
    }

    /** A help request: any stored item detail confirmed as "AID". */
    private static boolean hasAid(JsonObject bean) {
        for (JsonElement item : array(obj(bean, "CDSS_Data"), "CDSS_DataItem")) {
            for (JsonElement detail : array(item.getAsJsonObject(), "ItemDetails")) {
                if (detail.isJsonObject() && "AID".equals(str(detail.getAsJsonObject(), "IsConfirm"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ one patient (§12-§16)

    synchronized Reply patientDetail(String patientId) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        JsonObject bean = view(p, null);
        bean.add("mediaFiles", mediaOf(p.id()));
        return ok(bean);
    }

    synchronized Reply patientMedia(String patientId) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        return ok(mediaOf(p.id()));
    }

    /** §14: creates (PatientID 0) or updates a patient; replies with its id. */
    synchronized Reply savePatient(JsonObject body) {
        int by = intOf(body, "UpdateBy", 0);
        Doctor d = doctors.get(by > 0 ? by : intOf(body, "CreateBy", 0));
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        if (str(body, "Name").trim().isEmpty()) {
            return new Reply(FAIL, "请填写患者姓名", null);
        }
        int id = intOf(body, "PatientID", 0);
        Patient p;
        String now = now();
        if (id > 0) {
            p = patients.get(id);
            if (p == null) {
                return new Reply(NO_PATIENT, "患者不存在", null);
            }
            if (p.org() != d.orgId) {
                return new Reply(REFUSED, "不能操作非本院的患者", null);
            }
        } else {
            p = new Patient();
            p.bean = new JsonObject();
            Org org = orgs.get(d.orgId);
            p.bean.addProperty("PatientID", nextPatientId++);
            p.bean.addProperty("Status", 0);
            p.bean.addProperty("CreateBy", d.id);
            p.bean.addProperty("CreateDate", now);
            p.bean.addProperty("ReferralStatus", "0");
            p.bean.addProperty("IsTransfer", false);
            p.bean.add("PatientTransferInfo", new JsonArray());
            p.bean.addProperty("Marriage", "");
            moveToOrg(p, org);
            // row 0 of the operate history: first-visit hospital, doctor and time
            array(p.bean, "PatientTransferInfo").add(transferRow(org.name, "", false, now, d.name));
            patients.put(p.id(), p);
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!SERVER_KEYS.contains(e.getKey())) {
                p.bean.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        // Status: 4 = saved only, otherwise admitted (1); a pending or received patient keeps 2/3.
        int current = p.status();
        if (current != ING && current != ED) {
            p.bean.addProperty("Status", intOf(body, "Status", 0) == SAVE ? SAVE : LOCAL);
        }
        p.bean.addProperty("Name", str(p.bean, "Name").trim());
        p.bean.addProperty("Gender", str(p.bean, "Gender"));
        p.bean.addProperty("Age", Math.max(0, longOf(p.bean, "Age")));
        p.bean.addProperty("UpdateBy", d.id);
        p.bean.addProperty("UpdateDate", now);
        normaliseDataResult(p.bean);
        normaliseCdssData(p.bean);
        dropUnusedItemImages(p);
        return new Reply(OK, "保存成功", new JsonPrimitive(p.id()));
    }

    /** §15: patient media (`files`) and item images (`file_<i>` named cdssitem_<ItemNo>_<name>). */
    synchronized Reply uploadMedia(String providerId, String patientId, List<Forms.Part> parts) {
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        if (p.org() != d.orgId) {
            return new Reply(REFUSED, "不能操作非本院的患者", null);
        }
        JsonArray newMedia = new JsonArray();
        JsonArray newImages = new JsonArray();
        Pattern itemName = Pattern.compile("cdssitem_(\\d+)_(.*)", Pattern.DOTALL);
        for (Forms.Part part : parts) {
            if (!part.isFile()) {
                continue;
            }
            Matcher m = itemName.matcher(baseName(part.filename));
            if (part.name.startsWith("file_") && m.matches()) {
                newImages.add(attachItemImage(p, Integer.parseInt(m.group(1)), m.group(2), part));
            } else {
                Media md = new Media();
                md.id = nextFileId++;
                md.patientId = p.id();
                md.type = mediaType(part);
                md.url = storeFile(part, md.type);
                media.add(md);
                newMedia.add(mediaJson(md));
            }
        }
        p.bean.addProperty("UpdateDate", now());
        JsonObject data = new JsonObject();
        data.add("Media", newMedia);
        data.add("ItemImg", newImages);
        return new Reply(OK, "上传成功", data);
    }

    private JsonObject attachItemImage(Patient p, int itemNo, String originalName, Forms.Part part) {
        String url = storeFile(part, "image");
        int imgId = nextFileId++;
        p.itemImgFiles.put(imgId, url);
        JsonObject item = null;
        for (JsonElement e : array(obj(p.bean, "CDSS_Data"), "CDSS_DataItem")) {
            if (intOf(e.getAsJsonObject(), "ItemNo", -1) == itemNo) {
                item = e.getAsJsonObject();
                break;
            }
        }
        JsonObject img = null;
        if (item != null) {
            for (JsonElement e : array(item, "ItemImg")) {
                String old = str(e.getAsJsonObject(), "Url");
                if (intOf(e.getAsJsonObject(), "DataItemImgID", 0) == 0
                        && (old.equals(originalName) || old.endsWith("/" + originalName))) {
                    img = e.getAsJsonObject();
                    break;
                }
            }
            if (img == null) { // not announced by the last save: append it in a free slot
                img = new JsonObject();
                int slot = 0;
                for (JsonElement e : array(item, "ItemImg")) {
                    slot = Math.max(slot, intOf(e.getAsJsonObject(), "Code", -1) + 1);
                }
                img.addProperty("Code", slot);
                img.addProperty("ItemNo", itemNo);
                array(item, "ItemImg").add(img);
            }
        } else {
            System.out.println("Upload for patient " + p.id() + ": no check item " + itemNo
                    + " in its CDSS_Data, image " + url + " kept unattached");
            img = new JsonObject();
            img.addProperty("Code", 0);
            img.addProperty("ItemNo", itemNo);
        }
        img.addProperty("Url", url);
        img.addProperty("DataItemImgID", imgId);
        img.addProperty("PatientID", p.id());
        return img.deepCopy();
    }

    /** §16: deletes patient media by PMID or item images by DataItemImgID. */
    synchronized Reply deleteMedia(String providerId, String patientId, String mediaIds) {
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        if (p.org() != d.orgId) {
            return new Reply(REFUSED, "不能操作非本院的患者", null);
        }
        JsonArray deleted = new JsonArray();
        for (String s : (mediaIds == null ? "" : mediaIds).split(",")) {
            int id = parseInt(s.trim(), -1);
            if (id > 0 && (deleteMediaRecord(p, id) || deleteItemImage(p, id))) {
                deleted.add(id);
            }
        }
        if (deleted.size() == 0) {
            return new Reply(FAIL, "未找到要删除的文件", null);
        }
        p.bean.addProperty("UpdateDate", now());
        return new Reply(OK, "删除成功", deleted);
    }

    private boolean deleteMediaRecord(Patient p, int pmid) {
        for (Iterator<Media> it = media.iterator(); it.hasNext(); ) {
            Media m = it.next();
            if (m.id == pmid && m.patientId == p.id()) {
                it.remove();
                files.remove(m.url);
                return true;
            }
        }
        return false;
    }

    private boolean deleteItemImage(Patient p, int imgId) {
        boolean found = false;
        for (JsonElement item : array(obj(p.bean, "CDSS_Data"), "CDSS_DataItem")) {
            for (Iterator<JsonElement> it = array(item.getAsJsonObject(), "ItemImg").iterator(); it.hasNext(); ) {
                if (intOf(it.next().getAsJsonObject(), "DataItemImgID", 0) == imgId) {
                    it.remove();
                    found = true;
                }
            }
        }
        String path = p.itemImgFiles.remove(imgId);
        if (path != null) {
            files.remove(path);
            found = true;
        }
        return found;
    }

    /** Item images the client no longer lists after a save are deleted with their files. */
    private void dropUnusedItemImages(Patient p) {
        Set<Integer> used = new HashSet<>();
        for (JsonElement item : array(obj(p.bean, "CDSS_Data"), "CDSS_DataItem")) {
            for (JsonElement img : array(item.getAsJsonObject(), "ItemImg")) {
                used.add(intOf(img.getAsJsonObject(), "DataItemImgID", 0));
            }
        }
        for (Iterator<Map.Entry<Integer, String>> it = p.itemImgFiles.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, String> e = it.next();
            if (!used.contains(e.getKey())) {
                files.remove(e.getValue());
                it.remove();
            }
        }
    }

    private JsonArray mediaOf(int patientId) {
        JsonArray out = new JsonArray();
        for (Media m : media) {
            if (m.patientId == patientId) {
                out.add(mediaJson(m));
            }
        }
        return out;
    }

    private static JsonObject mediaJson(Media m) {
        JsonObject j = new JsonObject();
        j.addProperty("PMID", m.id);
        j.addProperty("Type", m.type);
        j.addProperty("Url", m.url);
        j.addProperty("thumbPath", "");
        j.addProperty("typeInt", m.type.equals("image") ? 0 : m.type.equals("video") ? 2 : 1);
        return j;
    }

    // ------------------------------------------------------------------ transfers (§17-§19, §22-§24)

    /** §17: transfer out to the platform. */
    synchronized Reply out(String providerId, String patientId) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        if (p.org() != d.orgId) {
            return p.sentFrom.contains(d.orgId)
                    ? new Reply(ALREADY_IN, "患者已被其他医院接收", null)
                    : new Reply(REFUSED, "不能操作非本院的患者", null);
        }
        if (p.status() == ING) {
            return new Reply(ALREADY_IN, "该患者已存在转诊申请", null);
        }
        p.preOutStatus = p.status();
        p.senderOrg = d.orgId;
        p.senderDoctor = d.id;
        p.targetOrg = null;
        p.refusedOrgs.clear();
        String now = now();
        p.bean.addProperty("Status", ING);
        p.bean.addProperty("ReferralStatus", "1");
        p.bean.addProperty("TransferDate", now);
        p.bean.addProperty("UpdateDate", now);
        return new Reply(OK, "转诊成功", new JsonPrimitive(p.id()));
    }

    /** §18: the sending hospital cancels its pending transfer. */
    synchronized Reply back(String providerId, String patientId) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        if (p.status() != ING) {
            return new Reply(NOT_OUT, "患者未转出", null);
        }
        if (p.org() != d.orgId) {
            return new Reply(REFUSED, "不能操作非本院的患者", null);
        }
        p.bean.addProperty("Status", p.preOutStatus == 0 ? LOCAL : p.preOutStatus);
        p.bean.addProperty("ReferralStatus", "0");
        p.targetOrg = null;
        p.bean.addProperty("UpdateDate", now());
        return new Reply(OK, "取消成功", new JsonPrimitive(p.id()));
    }

    /** §19: another hospital takes the patient in. */
    synchronized Reply receive(String providerId, String patientId) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        if (p.status() == ED) {
            return new Reply(ALREADY_IN, "该患者已被接收", null);
        }
        if (p.status() != ING) {
            return new Reply(NOT_OUT, "该患者未转出", null);
        }
        if (p.org() == d.orgId) {
            return new Reply(REFUSED, "不能接收本院转出的患者", null);
        }
        if (p.targetOrg != null && p.targetOrg != d.orgId) {
            return new Reply(REFUSED, "该患者已指定转诊到其他医院", null);
        }
        Org from = orgs.get(p.org());
        Org to = orgs.get(d.orgId);
        Doctor sender = doctors.get(p.senderDoctor);
        String senderName = sender == null ? "" : sender.name;
        String now = now();
        p.sentFrom.add(from.id);
        p.sentFrom.remove(to.id);
        p.targetOrg = null;
        moveToOrg(p, to);
        p.bean.addProperty("Status", ED);
        p.bean.addProperty("ReferralStatus", "0");
        p.bean.addProperty("IsTransfer", true);
        p.bean.addProperty("TransferDate", now);
        p.bean.addProperty("TransferHospitalName", from.name);
        p.bean.addProperty("TransferProviderName", senderName);
        p.bean.addProperty("UpdateDate", now);
        array(p.bean, "PatientTransferInfo").add(transferRow(from.name, to.name, true, now, senderName));
        return new Reply(OK, "接收成功", new JsonPrimitive(p.id()));
    }

    /** §22: hospitals that can receive the patient (all but its own), nearest first. */
    synchronized Reply receivingOrgs(String patientId, String lat, String lng, String page) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        Double la = parseDouble(lat), ln = parseDouble(lng);
        if (la == null || ln == null) { // no position given: measure from the patient's hospital
            la = parseDouble(str(p.bean, "Lat"));
            ln = parseDouble(str(p.bean, "Lng"));
        }
        List<Org> list = new ArrayList<>();
        for (Org o : orgs.values()) {
            if (o.id != p.org() && !p.refusedOrgs.contains(o.id)) {
                list.add(o);
            }
        }
        return ok(hospitalRows(list, la, ln, page));
    }

    /** §23: the sending hospital picks the receiving one. */
    synchronized Reply assign(String providerId, String patientId, String orgId) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        if (p.status() != ING) {
            return new Reply(NOT_OUT, "患者未转出", null);
        }
        if (p.org() != d.orgId) {
            return new Reply(REFUSED, "不能操作非本院的患者", null);
        }
        Org target = orgs.get(parseInt(orgId, -1));
        if (target == null || target.id == p.org()) {
            return new Reply(REFUSED, "目标医院不存在或为本院", null);
        }
        if ("2".equals(str(p.bean, "ReferralStatus"))) {
            return new Reply(ALREADY_IN, "已选定转诊医院", null);
        }
        p.targetOrg = target.id;
        p.refusedOrgs.remove(target.id);
        p.bean.addProperty("ReferralStatus", "2");
        p.bean.addProperty("UpdateDate", now());
        return new Reply(OK, "已选定转诊医院：" + target.name, new JsonPrimitive(p.id()));
    }

    /**
     * §24: the chosen hospital declines, or the sender refuses a hospital (ChooseHospitalActivity): a
     * refused hospital leaves the receiving list and its waiting list for this transfer. Back to "1".
     */
    synchronized Reply refuse(String providerId, String patientId, String orgId) {
        Patient p = patient(patientId);
        if (p == null) {
            return new Reply(NO_PATIENT, "患者不存在", null);
        }
        Doctor d = doctor(providerId);
        if (d == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        if (p.status() != ING) {
            return new Reply(NOT_OUT, "患者未转出", null);
        }
        int org = parseInt(orgId, -1);
        boolean sender = d.orgId == p.org();
        if (!sender && (p.targetOrg == null || p.targetOrg != org)) {
            return new Reply(REFUSED, "该患者未指定转诊到此医院", null);
        }
        if (d.orgId != org && !sender || !orgs.containsKey(org) || org == p.org()) {
            return new Reply(REFUSED, "无权操作该患者", null);
        }
        if (sender) {
            p.refusedOrgs.add(org);
        }
        if (p.targetOrg != null && p.targetOrg == org) {
            p.targetOrg = null;
            p.bean.addProperty("ReferralStatus", "1");
        }
        p.bean.addProperty("UpdateDate", now());
        return new Reply(OK, "已拒绝", new JsonPrimitive(p.id()));
    }

    private void moveToOrg(Patient p, Org org) {
        p.bean.addProperty("OrgID", org.id);
        p.bean.addProperty("HospitalName", org.name);
        p.bean.addProperty("Lat", org.lat);
        p.bean.addProperty("Lng", org.lng);
    }

    private static JsonObject transferRow(String from, String to, boolean transfer, String date, String by) {
        JsonObject row = new JsonObject();
        row.addProperty("FromName", from);
        row.addProperty("ToName", to);
        row.addProperty("IsTransferInfo", transfer);
        row.addProperty("CreateDate", date);
        row.addProperty("CreateName", by);
        return row;
    }

    // ------------------------------------------------------------------ hospitals, doctors (§20, §21)

    synchronized Reply hospitals(String providerId, String lat, String lng, String page) {
        if (doctor(providerId) == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        return ok(hospitalRows(new ArrayList<>(orgs.values()), parseDouble(lat), parseDouble(lng), page));
    }

    private JsonArray hospitalRows(List<Org> list, Double lat, Double lng, String page) {
        boolean located = lat != null && lng != null;
        Map<Org, Double> km = new HashMap<>();
        for (Org o : list) {
            km.put(o, located ? distanceKm(lat, lng, Double.parseDouble(o.lat), Double.parseDouble(o.lng)) : 0);
        }
        list.sort(Comparator.comparingDouble((Org o) -> km.get(o)).thenComparingInt(o -> o.id));
        JsonArray out = new JsonArray();
        for (Org o : page(list, page)) {
            JsonObject h = new JsonObject();
            h.addProperty("OrgID", o.id);
            h.addProperty("Name", o.name);
            h.addProperty("Address", o.address);
            h.addProperty("Contact", o.contact);
            h.addProperty("Lat", o.lat);
            h.addProperty("Lng", o.lng);
            h.addProperty("Distance", located ? formatKm(km.get(o)) : "");
            out.add(h);
        }
        return out;
    }

    synchronized Reply doctorList(String providerId, String page) {
        Doctor me = doctor(providerId);
        if (me == null) {
            return new Reply(NO_DOCTOR, "医生账户不存在", null);
        }
        Map<Integer, List<Doctor>> byOrg = new TreeMap<>();
        for (Doctor d : doctors.values()) {
            if (d != me) {
                byOrg.computeIfAbsent(d.orgId, k -> new ArrayList<>()).add(d);
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<Doctor>> e : byOrg.entrySet()) {
            e.getValue().sort(Comparator.comparing((Doctor d) -> d.name).thenComparingInt(d -> d.id));
            JsonArray list = new JsonArray();
            for (Doctor d : e.getValue()) {
                JsonObject row = new JsonObject();
                row.addProperty("ProviderID", d.id);
                row.addProperty("Name", d.name);
                row.addProperty("Mobile", d.mobile);
                row.addProperty("MedicalTitle", d.title);
                list.add(row);
            }
            JsonObject g = new JsonObject();
            g.addProperty("HospitalName", orgs.get(e.getKey()).name);
            g.addProperty("OrgID", e.getKey());
            g.add("DoctorList", list);
            groups.add(g);
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : page(groups, page)) {
            out.add(g);
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ files

    synchronized StoredFile file(String path) {
        return files.get(path);
    }

    /** Keeps an uploaded part and returns the root-relative path it is served at. */
    private String storeFile(Forms.Part part, String type) {
        String name = baseName(part.filename);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        if (!ext.matches("[a-z0-9]{1,8}")) {
            ext = type.equals("image") ? "jpg" : "";
        }
        String folder = type.equals("image") ? "Images" : type.equals("video") ? "Videos" : "Audios";
        String path = "/Files/" + folder + "/" + UUID.randomUUID() + (ext.isEmpty() ? "" : "." + ext);
        String ct = part.contentType;
        if (ct == null || ct.isEmpty() || ct.startsWith("application/octet-stream")) {
            ct = contentTypeOf(path);
        }
        files.put(path, new StoredFile(part.data, ct));
        return path;
    }

    private static String mediaType(Forms.Part part) {
        String name = part.filename.toLowerCase(Locale.ROOT);
        String ct = part.contentType == null ? "" : part.contentType.toLowerCase(Locale.ROOT);
        if (name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp|heic)$") || ct.startsWith("image/")) {
            return "image";
        }
        if (name.matches(".*\\.(mp4|3gp|mov|avi|mkv|webm|m4v)$") || ct.startsWith("video/")) {
            return "video";
        }
        return "audio";
    }

    static String contentTypeOf(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        String ext = p.substring(p.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "bmp": return "image/bmp";
            case "webp": return "image/webp";
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mov": return "video/quicktime";
            case "webm": return "video/webm";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "aac": return "audio/aac";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/wav";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static String baseName(String filename) {
        String n = filename == null ? "" : filename;
        return n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\')) + 1);
    }

    // ------------------------------------------------------------------ helpers

    private Doctor doctor(String providerId) {
        return doctors.get(parseInt(providerId, -1));
    }

    private Patient patient(String patientId) {
        return patients.get(parseInt(patientId, -1));
    }

    /** A copy of the stored bean as the app reads it, with Distance from the viewer's hospital. */
    private JsonObject view(Patient p, Org viewer) {
        JsonObject b = p.bean.deepCopy();
        Double la = parseDouble(str(b, "Lat")), ln = parseDouble(str(b, "Lng"));
        b.addProperty("Distance", viewer == null || la == null || ln == null ? ""
                : formatKm(distanceKm(Double.parseDouble(viewer.lat), Double.parseDouble(viewer.lng), la, ln)));
        return b;
    }

    /** Rates are numeric strings or absent (the app parses any non-null one). */
    private static void normaliseDataResult(JsonObject bean) {
        JsonObject r = bean.has("DataResult") && bean.get("DataResult").isJsonObject()
                ? bean.getAsJsonObject("DataResult") : new JsonObject();
        for (String k : new String[]{"AASRate", "ACSRate", "PERate"}) {
            if (r.has(k) && parseDouble(text(r.get(k))) == null) {
                r.remove(k);
            } else if (!r.has(k)) {
                r.addProperty(k, "0.0");
            } else {
                r.addProperty(k, text(r.get(k)));
            }
        }
        bean.add("DataResult", r);
    }

    /** CDSS_Data always has both arrays, and every item non-null UIType, ItemDetails, ItemImg. */
    private static void normaliseCdssData(JsonObject bean) {
        JsonObject d = bean.has("CDSS_Data") && bean.get("CDSS_Data").isJsonObject()
                ? bean.getAsJsonObject("CDSS_Data") : new JsonObject();
        for (String k : new String[]{"AASDecisionDataCode", "CDSS_DataItem"}) {
            if (!d.has(k) || !d.get(k).isJsonArray()) {
                d.add(k, new JsonArray());
            }
        }
        for (Iterator<JsonElement> it = d.getAsJsonArray("CDSS_DataItem").iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (!e.isJsonObject()) {
                it.remove();
                continue;
            }
            JsonObject item = e.getAsJsonObject();
            if (!item.has("UIType") || item.get("UIType").isJsonNull()) {
                item.addProperty("UIType", "");
            }
            for (String k : new String[]{"ItemDetails", "ItemImg"}) {
                if (!item.has(k) || !item.get(k).isJsonArray()) {
                    item.add(k, new JsonArray());
                }
            }
        }
        bean.add("CDSS_Data", d);
    }

    /** page = "<page>_<size>", 1-based; default 1_10. */
    static <T> List<T> page(List<T> all, String page) {
        int p = 1, n = 10;
        if (page != null) {
            String[] s = page.split("_");
            p = Math.max(1, parseInt(s[0].trim(), 1));
            n = s.length > 1 ? parseInt(s[1].trim(), 10) : 10;
            n = n < 1 ? 10 : n;
        }
        long from = (long) (p - 1) * n;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + n)));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String formatKm(double km) {
        return String.format(Locale.ROOT, "%.1fkm", km);
    }

    private String now() {
        return fixedNow != null ? fixedNow : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static Reply ok(JsonElement data) {
        return new Reply(OK, "成功", data);
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key) {
        return o == null ? "" : text(o.get(key));
    }

    static int intOf(JsonObject o, String key, int def) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, longOf(o, key, def)));
    }

    private static long longOf(JsonObject o, String key) {
        return longOf(o, key, 0);
    }

    private static long longOf(JsonObject o, String key, long def) {
        Double d = parseDouble(str(o, key));
        return d == null ? def : d.longValue();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsString().equalsIgnoreCase("true");
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static Double parseDouble(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Flattens a JSON object body to key -> element (login takes JSON or a form). */
    static Map<String, JsonElement> members(JsonObject o) {
        Map<String, JsonElement> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), e.getValue());
        }
        return m;
    }
}
