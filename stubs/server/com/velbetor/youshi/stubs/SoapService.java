/*
 * Stand-in for the app's SOAP web service (common.asmx and its siblings on ws.service.example): reads a SOAP 1.2
 * (or 1.1) call, runs the web method on the StubStore and answers <METHODResponse><METHODResult>text</...> with the
 * result unprefixed and nothing around it. Methods whose answers the app expects gzipped get Base64(gzip(text)).
 * The Authentication header's slots (user_id, mobile, create_time, verify_code) and the body's parameters are
 * read by name.
 */
package com.velbetor.youshi.stubs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapService {

    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Web methods whose result the app gunzips. */
    static final Set<String> GZIPPED = new HashSet<>(Arrays.asList());

    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A web method: the header's slots and the body's parameters in, the result text out (null: a fault). */
    interface Method {
        String run(Map<String, String> auth, Map<String, String> params);
    }

    private final Stubs stubs;
    /** The web methods by name; each area of the app's jobs adds its own (see common()). */
    final Map<String, Method> methods = new HashMap<>();

    SoapService(Stubs stubs) {
        this.stubs = stubs;
        common();
        HomeMethods.register(this);
        QuestionBarMethods.register(this);
        ContactMethods.register(this, stubs.root);
        MessageMethods.register(this);
        MicroClassMethods.register(this);
        MicQuestionMethods.register(this);
        ProfileMethods.register(this);
    }

    Reply call(String path, byte[] request) {
        String soapNs = SOAP12;
        String name = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
            Element envelope = document.getDocumentElement();
            soapNs = envelope.getNamespaceURI();
            Map<String, String> auth = new HashMap<>();
            Element header = child(envelope, "Header");
            if (header != null && child(header, "Authentication") != null) {
                auth = children(child(header, "Authentication"));
            }
            Element call = firstElement(child(envelope, "Body"));
            name = call.getLocalName();
            Method method = methods.get(name);
            if (method == null) {
                return fault(soapNs, "No web method " + name + " at " + path);
            }
            String result = method.run(auth, children(call));
            if (result == null) {
                return fault(soapNs, name + " failed");
            }
            if (GZIPPED.contains(name)) {
                result = gzipBase64(result);
            }
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + soapNs + "\">"
                    + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                    + escape(result) + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
            return new Reply(200, contentType(soapNs), xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return fault(soapNs, name + ": " + e);
        }
    }

    private static String contentType(String soapNs) {
        return (SOAP11.equals(soapNs) ? "text/xml" : "application/soap+xml") + "; charset=utf-8";
    }

    private static Reply fault(String soapNs, String text) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + soapNs + "\"><soap:Body>"
                + "<soap:Fault><faultstring>" + escape(text) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        return new Reply(500, contentType(soapNs), xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty " + parent.getLocalName());
    }

    private static Map<String, String> children(Element parent) {
        Map<String, String> map = new HashMap<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                map.put(n.getLocalName(), hasElements(n) ? inner(n) : n.getTextContent());
            }
        }
        return map;
    }

    private static boolean hasElements(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return true;
            }
        }
        return false;
    }

    /** A structured parameter: its child elements as XML text, <name>text</name> each, without namespaces. */
    private static String inner(Node parent) {
        StringBuilder xml = new StringBuilder();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                xml.append('<').append(n.getLocalName()).append('>').append(hasElements(n) ? inner(n) : escape(n.getTextContent()))
                        .append("</").append(n.getLocalName()).append('>');
            }
        }
        return xml.toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String gzipBase64(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String json(String result, String key, Object value) {
        return "{\"result\":\"" + result + "\",\"" + key + "\":" + (value instanceof String ? "\"" + value + "\"" : value) + "}";
    }

    static String ok(boolean done) {
        return done ? "1" : "0";
    }

    StubStore store() {
        return stubs.store;
    }

    WebHost web() {
        return stubs.web;
    }

    StubStore.User userOf(Map<String, String> auth) {
        String id = auth.get("user_id");
        return id == null || id.isEmpty() ? null : store().find(id);
    }

    /** common.asmx: accounts, passwords, codes and partner-app tokens. */
    private void common() {
        methods.put("YouShiAPI_Common_UserRegister", (auth, p) -> {
            String account = p.get("loginID");
            if (account == null || account.isEmpty() || store().find(account) != null) {
                return "0";
            }
            StubStore.User user = store().addUser(account, "", p.get("fullname"));
            user.md5Password = p.get("passwd");
            user.mobile = account;
            return "1";
        });
        methods.put("YouShiAPI_Common_IsLwAccount", (auth, p) -> {
            Matcher m = Pattern.compile("\\{account:'((?:[^'\\\\]|\\\\.)*)',password:'((?:[^'\\\\]|\\\\.)*)'\\}")
                    .matcher(p.getOrDefault("param", ""));
            StubStore.User user = m.matches() ? store().partnerAccount(m.group(1).replaceAll("\\\\(.)", "$1"),
                    m.group(2).replaceAll("\\\\(.)", "$1")) : null;
            return user == null ? json("0", "user_id", 0) : json("1", "user_id", user.id);
        });
        methods.put("YouShiAPI_Common_Issue_Verify_Code", (auth, p) -> {
            String mobile = auth.get("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return "0";
            }
            store().issueVerifyCode(mobile);
            return "1";
        });
        methods.put("YouShiAPI_Common_Apply_Verify_Code",
                (auth, p) -> ok(store().checkVerifyCode(auth.get("mobile"), auth.get("verify_code"))));
        methods.put("YouShiAPI_Common_ReSetPwd", (auth, p) -> {
            StubStore.User user = store().find(auth.getOrDefault("mobile", ""));
            if (user == null || !store().checkVerifyCode(auth.get("mobile"), auth.get("verify_code"))) {
                return "0";
            }
            user.md5Password = p.get("newPwd");
            return "1";
        });
        methods.put("YouShiAPI_Common_Reset_Passwd", (auth, p) -> {
            StubStore.User user = userOf(auth);
            if (user == null || !user.md5Password.equalsIgnoreCase(p.getOrDefault("oldpwd", ""))) {
                return "0";
            }
            user.md5Password = p.get("newpwd");
            return "1";
        });
        methods.put("YouShiAPI_Common_GetLwAccessToken", (auth, p) -> {
            StubStore.User user = store().find(p.getOrDefault("user_id", ""));
            return user == null ? json("0", "access_token", "") : json("1", "access_token", store().issueToken(user));
        });
        Method tokenUser = (auth, p) -> {
            StubStore.User user = store().userOfToken(p.containsKey("accesstoken") ? p.get("accesstoken") : p.get("access_token"));
            return user == null ? json("0", "user_id", 0) : json("1", "user_id", user.id);
        };
        methods.put("YouShiAPI_Common_GetLwAccount", tokenUser);
        methods.put("YouShiAPI_Common_ValidAccessToken", tokenUser);
        // Carries a changed password over to the user's partner-app account: the user is named by user_id (change
        // password) or by the login name in the mobile slot with the code in verify_code (forgot password).
        methods.put("YouShiAPI_Common_LwChangePwd", (auth, p) -> {
            StubStore.User user = userOf(auth);
            if (user == null && store().checkVerifyCode(auth.getOrDefault("mobile", ""), auth.get("verify_code"))) {
                user = store().find(auth.get("mobile"));
            }
            if (user == null || p.get("pwd") == null) {
                return "0";
            }
            if (user.partnerAccount != null) {
                user.partnerMd5Password = StubStore.md5(p.get("pwd"));
            }
            return "1";
        });
        methods.put("YouShiAPI_Common_Set_User_Info", (auth, p) -> {
            StubStore.User user = userOf(auth);
            String value = p.get("avalue");
            if (user == null || value == null) {
                return "0";
            }
            switch (p.getOrDefault("afield", "")) {
                case "fullname": user.fullName = value; break;
                case "gender": user.gender = value; break;
                case "personmsg": user.personMessage = value; break;
                case "mobile": user.mobile = value; break;
                default: return "0";
            }
            return "1";
        });
        for (String name : new String[] {"UpdateUserExperience_ByLogin", "UpdateUserExperience_ByInnerid",
                "UpdateUserPoint_ByRegister", "UpdateUserPoint_ByMobileActivation"}) {
            final int points = name.startsWith("UpdateUserPoint") ? 10 : 1;
            methods.put(name, (auth, p) -> {
                StubStore.User user = userOf(auth);
                if (user == null) {
                    return "0";
                }
                if (name.startsWith("UpdateUserExperience")) {
                    user.experience += points;
                } else {
                    user.addPoints(points, name.endsWith("Register") ? "注册" : "手机激活");
                }
                return "1";
            });
        }
    }
}
