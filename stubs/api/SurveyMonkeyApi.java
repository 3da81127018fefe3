/*
 * SurveyMonkeyApi: a small working stand-in for the SurveyMonkey v3 REST API, the outside server the driver talks
 * to and that cannot be had here. It keeps surveys, pages, questions, collectors, messages, recipients, responses,
 * contacts, contact lists and contact fields in memory and computes every answer from them and from the request
 * (paging, include=, sort_by/sort_order, filters, survey details, rollups, collector and message stats, quiz
 * results). Its OAuth endpoints are a plain stand-in of the sign-in service. JDK only (com.sun.net.httpserver),
 * with its own small JSON reader and writer.
 *
 * Start:  java stubs/api/SurveyMonkeyApi.java --port 8089 --token t1 [--data seed.json]
 *   --port 0 picks a free port. It listens on 127.0.0.1 only and its first stdout line is
 *   "listening on http://127.0.0.1:<port>". The driver reaches it with -Dsurveymonkey.baseUrl=http://127.0.0.1:<port>.
 *   Calls under /v3/ need "Authorization: Bearer <token>": the --token value or a token issued by POST /oauth/token.
 *   GET /oauth/authorize?response_type=code&client_id=..&redirect_uri=..[&state=..] redirects (302) to
 *   redirect_uri?code=<code>; POST /oauth/token (form: code, client_id, client_secret, redirect_uri,
 *   grant_type=authorization_code) exchanges an issued code for {"access_token", "token_type", "expires_in"}.
 *
 * Seed file (--data): one JSON object whose keys are collections and whose values are arrays of objects with the
 * API's own field names: surveys, pages, questions, collectors, messages, recipients, responses, contacts,
 * contact_lists, contact_fields. A child stands either nested in its parent under the collection's name
 * (surveys[].pages[].questions[], surveys[].collectors[], collectors[].messages[].recipients[],
 * collectors[].responses[], contact_lists[].contacts[]) or at the top with its parent's id (survey_id, page_id,
 * collector_id, message_id, contact_list_id; a response needs only collector_id). The server gives ids (strings
 * of digits) where none is given, also to answer choices, rows, cols and other. Responses hold their answers as
 * pages[].questions[].answers[] with choice_id, row_id, col_id, other_id, text. Contacts hold custom_fields keyed
 * by contact field id. Quiz scores are choices' quiz_options.score. Example:
 *   {"surveys": [{"id": "1", "title": "Food", "custom_variables": {"ref": ""},
 *       "pages": [{"id": "2", "title": "P1", "questions": [{"id": "3", "family": "single_choice",
 *         "subtype": "vertical", "headings": [{"heading": "Best?"}],
 *         "answers": {"choices": [{"id": "4", "text": "Pie", "weight": 1}]}}]}],
 *       "collectors": [{"id": "5", "name": "Link"}]}],
 *    "responses": [{"collector_id": "5", "pages": [{"id": "2", "questions": [{"id": "3",
 *       "answers": [{"choice_id": "4"}]}]}]}],
 *    "contact_fields": [{"id": "1", "label": "Team"}], "contacts": [{"email": "a@b.c", "custom_fields": {"1": "x"}}]}
 * Without --data it starts empty.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class SurveyMonkeyApi
{
  static class M extends LinkedHashMap<String, Object>
  {
  }

  static final List<String> KINDS = List.of("surveys", "pages", "questions", "collectors", "messages", "recipients",
      "responses", "contacts", "contact_lists", "contact_fields");
  /** Kinds whose id other objects carry as their parent link, e.g. survey_id. */
  static final List<String> PARENTS = List.of("surveys", "pages", "collectors", "messages", "contact_lists");
  /** The parent under which an object's href and position live. */
  static final Map<String, String> HOME = Map.of("pages", "surveys", "questions", "pages", "messages", "collectors",
      "recipients", "collectors", "responses", "surveys");
  static final Map<String, String> DEFAULTS = Map.of(
      "surveys", "{'title':'New Survey','nickname':'','category':'','language':'en','folder_id':'0','is_owner':true,"
          + "'footer':true,'custom_variables':{},'buttons_text':{'next_button':'Next','prev_button':'Prev',"
          + "'exit_button':'','done_button':'Done'},'date_created':'NOW','date_modified':'NOW'}",
      "pages", "{'title':'','description':''}",
      "questions", "{'family':'open_ended','subtype':'single','headings':[{'heading':''}]}",
      "collectors", "{'name':'New Link','type':'weblink','status':'open','date_created':'NOW','date_modified':'NOW'}",
      "messages", "{'type':'invite','status':'not_sent','subject':'','body':'','is_scheduled':false,"
          + "'scheduled_date':null,'date_created':'NOW'}",
      "recipients", "{'email':'','first_name':'','last_name':'','custom_fields':{},'extra_fields':{}}",
      "responses", "{'response_status':'completed','collection_mode':'default','total_time':0,'ip_address':'',"
          + "'custom_value':'','recipient_id':'','custom_variables':{},'metadata':{},'pages':[],"
          + "'date_created':'NOW','date_modified':'NOW'}",
      "contacts", "{'status':'active','first_name':'','last_name':'','email':'','phone_number':'','custom_fields':{}}",
      "contact_lists", "{'name':'New List'}",
      "contact_fields", "{'label':''}");

  static final Map<String, List<M>> store = new HashMap<>();
  static final Set<String> tokens = new HashSet<>();
  static final Map<String, String> codes = new HashMap<>();
  static final SecureRandom RANDOM = new SecureRandom();
  static long lastId = 100000000L;
  static String base;
  static int status;

  public static void main(String[] args) throws Exception
  {
    Map<String, String> opt = new HashMap<>();
    for (int i = 0; i + 1 < args.length; i += 2)
      opt.put(args[i], args[i + 1]);
    for (String k : KINDS)
      store.put(k, new ArrayList<>());
    if (opt.containsKey("--token"))
      tokens.add(opt.get("--token"));
    if (opt.containsKey("--data"))
    {
      M seed = (M) parse(Files.readString(Path.of(opt.get("--data"))));
      for (String k : KINDS)
        for (Object o : list(seed.get(k)))
          insert(k, (M) o);
    }
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
        Integer.parseInt(opt.getOrDefault("--port", "8089"))), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/", SurveyMonkeyApi::handle);
    server.start();
    System.out.println("listening on " + base);
    System.out.flush();
  }

  static void handle(HttpExchange x) throws IOException
  {
    Object out;
    int code;
    try
    {
      synchronized (store)
      {
        status = 200;
        out = route(x);
        code = status;
      }
    }
    catch (Fail f)
    {
      out = f.body;
      code = f.code;
    }
    catch (RuntimeException e)
    {
      out = new Fail(400, "1001", "Bad Request", String.valueOf(e)).body;
      code = 400;
    }
    if (out == null)
    {
      x.sendResponseHeaders(code, -1);
    }
    else
    {
      byte[] b = json(out).getBytes(UTF_8);
      x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      x.sendResponseHeaders(code, b.length);
      x.getResponseBody().write(b);
    }
    x.close();
  }

  static Object route(HttpExchange x) throws IOException
  {
    String method = x.getRequestMethod(), path = x.getRequestURI().getPath();
    Q q = new Q(x.getRequestURI().getRawQuery());
    String text = new String(x.getRequestBody().readAllBytes(), UTF_8);
    if (path.equals("/oauth/authorize"))
    {
      // A code is issued at once for any client_id, with no sign-in or consent step, unlike the
      // real authorize endpoint, where the user signs in and approves the app before the redirect.
      String uri = q.get("redirect_uri"), code = random();
      if (uri == null)
        throw new Fail(400, "1001", "Bad Request", "redirect_uri is required.");
      codes.put(code, String.valueOf(q.get("client_id")));
      x.getResponseHeaders().set("Location", uri + (uri.contains("?") ? "&" : "?") + "code=" + code
          + (q.get("state") == null ? "" : "&state=" + URLEncoder.encode(q.get("state"), UTF_8)));
      status = 302;
      return null;
    }
    if (path.equals("/oauth/token") && method.equals("POST"))
    {
      Q form = new Q(text);
      String code = String.valueOf(form.get("code")), client = form.get("client_id");
      // Only grant_type, the code and, when sent, client_id are checked; client_secret and
      // redirect_uri are ignored, unlike the real token endpoint, which refuses an exchange whose
      // client secret or redirect URI does not match.
      if (!"authorization_code".equals(form.get("grant_type")) || !codes.containsKey(code)
          || client != null && !client.equals(codes.get(code)))
        throw new Fail(400, "1001", "Bad Request", "The authorization code is invalid.");
      codes.remove(code);
      String token = random();
      tokens.add(token);
      return of("access_token", token, "token_type", "bearer", "expires_in", 31536000);
    }
    if (!path.startsWith("/v3/"))
      throw notFound();
    String auth = x.getRequestHeaders().getFirst("Authorization");
    if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7) || !tokens.contains(auth.substring(7).trim()))
      throw new Fail(401, "1011", "Authorization Error", "The authorization token provided was invalid.");
    return v3(method, path, q, text.isBlank() ? new M() : (M) parse(text));
  }

  static Object v3(String method, String path, Q q, M body)
  {
    List<String> seg = new ArrayList<>(Arrays.asList(path.substring(4).split("/")));
    seg.removeIf(String::isEmpty);
    String act = seg.size() > 1 && List.of("bulk", "details", "rollups", "stats", "send")
        .contains(seg.get(seg.size() - 1)) ? seg.remove(seg.size() - 1) : "";
    String kind = null, pk = null;
    M obj = null, par = null;
    for (int i = 0; i < seg.size(); i += 2)
    {
      kind = seg.get(i);
      pk = i > 0 ? seg.get(i - 2) : null;
      par = obj;
      obj = null;
      if (!KINDS.contains(kind))
        throw notFound();
      if (i + 1 < seg.size())
      {
        obj = find(kind, seg.get(i + 1));
        if (obj == null || par != null && obj.get(link(pk)) != null && !id(par).equals(str(obj.get(link(pk)))))
          throw notFound();
      }
    }
    if (kind == null)
      throw notFound();
    boolean get = method.equals("GET");
    if (obj == null)
    {
      if (get)
        return list(kind, pk, par, q, path);
      if (method.equals("POST") && act.isEmpty())
      {
        if (par != null)
          body.put(link(pk), id(par));
        status = 201;
        return view(kind, insert(kind, body), null);
      }
    }
    else if (act.equals("details") && get)
      return kind.equals("surveys") ? details(obj) : view(kind, obj, null);
    else if (act.equals("rollups") && get && kind.equals("surveys"))
      return page(rollups(obj), q, path);
    else if (act.equals("stats") && get && List.of("collectors", "messages").contains(kind))
      return stats(kids("recipients", link(kind), id(obj)));
    else if (act.equals("send") && method.equals("POST") && kind.equals("messages"))
    {
      obj.put("status", "sent");
      for (M r : kids("recipients", "message_id", id(obj)))
        r.put("mail_status", "sent");
      obj.put("is_scheduled", body.get("scheduled_date") != null);
      obj.put("scheduled_date", body.get("scheduled_date"));
      return view(kind, obj, null);
    }
    else if (act.isEmpty())
    {
      if (get)
        return view(kind, obj, null);
      if (method.equals("PATCH") || method.equals("PUT"))
      {
        body.remove("id");
        if (!kind.equals("responses"))
          body.keySet().removeAll(KINDS);
        merge(obj, body);
        if (obj.containsKey("date_modified"))
          obj.put("date_modified", now());
        if (kind.equals("questions"))
          answerIds(obj.get("answers"), true);
        return view(kind, obj, null);
      }
      if (method.equals("DELETE"))
      {
        M v = view(kind, obj, null);
        delete(kind, obj);
        return v;
      }
    }
    throw new Fail(400, "1001", "Bad Request", "The method " + method + " is not supported on " + path + ".");
  }

  /** Stores a new object (and its nested children), filling id, parent links, defaults and positions. */
  static M insert(String kind, M o)
  {
    String id = str(o.get("id"));
    if (id == null || id.isEmpty())
      id = String.valueOf(++lastId);
    else if (id.matches("\\d{1,18}"))
      lastId = Math.max(lastId, Long.parseLong(id));
    M copy = of("id", id);
    copy.putAll(o);
    copy.put("id", id);
    o = copy;
    for (String p : PARENTS)
    {
      M parent = o.get(link(p)) == null ? null : find(p, str(o.get(link(p))));
      if (o.get(link(p)) != null)
        o.put(link(p), str(o.get(link(p))));
      if (parent != null)
        for (String l : PARENTS)
          if (parent.get(link(l)) != null)
            o.putIfAbsent(link(l), parent.get(link(l)));
    }
    M contact = kind.equals("recipients") ? find("contacts", str(o.get("contact_id"))) : null;
    if (contact != null)
      for (String f : List.of("email", "first_name", "last_name", "phone_number", "custom_fields"))
        o.putIfAbsent(f, parse(json(contact.get(f))));
    ((M) parse(DEFAULTS.get(kind).replace('\'', '"').replace("NOW", now()))).forEach(o::putIfAbsent);
    if (kind.equals("pages") || kind.equals("questions"))
      o.putIfAbsent("position", kids(kind, link(HOME.get(kind)), str(o.get(link(HOME.get(kind))))).size() + 1);
    if (kind.equals("questions"))
      answerIds(o.get("answers"), true);
    Map<String, Object> children = new LinkedHashMap<>();
    if (!kind.equals("responses"))
      for (String k : KINDS)
        if (o.get(k) instanceof List)
          children.put(k, o.remove(k));
    store.get(kind).add(o);
    for (Map.Entry<String, Object> e : children.entrySet())
      for (Object c : list(e.getValue()))
      {
        ((M) c).put(link(kind), id);
        insert(e.getKey(), (M) c);
      }
    return o;
  }

  static void answerIds(Object a, boolean top)
  {
    if (a instanceof List)
      for (Object e : list(a))
        answerIds(e, false);
    if (a instanceof M)
    {
      if (!top)
        ((M) a).computeIfAbsent("id", k -> String.valueOf(++lastId));
      for (String k : List.of("choices", "rows", "cols", "other"))
        answerIds(((M) a).get(k), false);
    }
  }

  static void merge(M into, M from)
  {
    from.forEach((k, v) -> {
      if (v instanceof M && into.get(k) instanceof M)
        merge((M) into.get(k), (M) v);
      else
        into.put(k, v);
    });
  }

  static void delete(String kind, M o)
  {
    store.get(kind).removeIf(e -> e == o);
    // a page's or question's answers go with it
    if (kind.equals("pages") || kind.equals("questions"))
      for (M r : store.get("responses"))
        for (Object p : kind.equals("pages") ? List.of(r) : list(r.get("pages")))
          list(((M) p).get(kind)).removeIf(e -> id(o).equals(id((M) e)));
    if (PARENTS.contains(kind) && !kind.equals("contact_lists"))
      for (String k : KINDS)
        for (M c : kids(k, link(kind), id(o)))
          delete(k, c);
  }

  static M list(String kind, String pk, M par, Q q, String path)
  {
    List<M> items = par == null ? new ArrayList<>(store.get(kind)) : kids(kind, link(pk), id(par));
    items.removeIf(o -> !keep(kind, o, q));
    List<String> by = q.all("sort_by"), order = q.all("sort_order");
    for (int i = by.size() - 1; i >= 0; i--)
    {
      String f = by.get(i);
      Comparator<M> c = (a, b) -> cmp(sortKey(a, f), sortKey(b, f));
      items.sort(i < order.size() && order.get(i).equalsIgnoreCase("desc") ? c.reversed() : c);
    }
    Set<String> include = new HashSet<>(Arrays.asList(String.valueOf(q.get("include")).split(",")));
    List<String> questionIds = q.get("question_ids") == null ? null : Arrays.asList(q.get("question_ids").split(","));
    List<Object> views = new ArrayList<>();
    for (M o : items)
    {
      M v = view(kind, o, include);
      if (kind.equals("responses") && questionIds != null)
      {
        for (Object p : list(v.get("pages")))
          list(((M) p).get("questions")).removeIf(e -> !questionIds.contains(id((M) e)));
        list(v.get("pages")).removeIf(p -> list(((M) p).get("questions")).isEmpty());
      }
      views.add(v);
    }
    return page(views, q, path);
  }

  static Object sortKey(M o, String f)
  {
    return f.equals("num_responses") ? kids("responses", "survey_id", id(o)).size() : o.get(f);
  }

  /** The list filters the driver sends. */
  static boolean keep(String kind, M o, Q q)
  {
    if (kind.equals("contacts") && q.get("status") == null && !"active".equals(o.get("status")))
      return false;
    for (String[] p : q.pairs)
    {
      String k = p[0], v = p[1];
      if (k.equals("title") || k.equals("name"))
      {
        if (!String.valueOf(o.get(k)).toLowerCase().contains(v.toLowerCase()))
          return false;
      }
      else if (k.equals("status") || k.equals("ip") || k.equals("folder_id"))
      {
        String f = k.equals("ip") ? "ip_address" : k.equals("status") && kind.equals("responses") ? "response_status" : k;
        if (!v.equalsIgnoreCase(String.valueOf(str(o.get(f)))))
          return false;
      }
      else if (k.equals("total_time_min") || k.equals("total_time_max"))
      {
        String unit = String.valueOf(q.get("total_time_units"));
        double limit = num(v) * (unit.startsWith("hour") ? 3600 : unit.startsWith("minute") ? 60 : 1);
        if (k.endsWith("min") ? num(o.get("total_time")) < limit : num(o.get("total_time")) > limit)
          return false;
      }
      else if (k.matches("(start|end)_(created|modified)_at"))
      {
        long t = time(o.get("date_" + k.split("_")[1])), limit = time(v);
        if (k.startsWith("start") ? t < limit : t > limit)
          return false;
      }
    }
    return true;
  }

  /** A list answer: one page of items with page, per_page, total and absolute links back at this server. */
  static M page(List<Object> all, Q q, String path)
  {
    int per = q.num("per_page", 50), pg = q.num("page", 1), n = all.size();
    long from = Math.min(n, (pg - 1L) * per), to = Math.min(n, (long) pg * per);
    M links = of("self", q.link(path, pg, per));
    if (to < n)
      links.put("next", q.link(path, pg + 1, per));
    if (pg > 1)
      links.put("prev", q.link(path, pg - 1, per));
    links.put("last", q.link(path, Math.max(1, (n + per - 1) / per), per));
    return of("data", new ArrayList<>(all.subList((int) from, (int) to)), "per_page", per, "page", pg, "total", n,
        "links", links);
  }

  /** A copy of a stored object with href and the computed fields; in lists, computed extras only as included. */
  static M view(String kind, M o, Set<String> include)
  {
    M v = (M) parse(json(o)), extra = new M();
    String id = id(o);
    v.put("href", base + "/v3/" + href(kind, o));
    if (kind.equals("surveys"))
    {
      extra.put("page_count", kids("pages", "survey_id", id).size());
      extra.put("question_count", kids("questions", "survey_id", id).size());
      extra.put("response_count", kids("responses", "survey_id", id).size());
      for (String u : List.of("preview", "edit_url", "collect_url", "analyze_url", "summary_url"))
        extra.put(u, base + "/" + u.replace("_url", "") + "/" + id);
    }
    if (kind.equals("pages"))
      v.put("question_count", kids("questions", "page_id", id).size());
    if (kind.equals("collectors"))
    {
      v.putIfAbsent("url", base + "/r/" + id);
      extra.put("response_count", kids("responses", "collector_id", id).size());
    }
    if (kind.equals("recipients"))
    {
      extra.put("survey_response_status", responded(o));
      extra.put("mail_status", mailStatus(o));
      extra.put("survey_link", base + "/r/" + o.get("collector_id") + "?recipient=" + id);
      extra.put("remove_link", base + "/optout/" + id);
    }
    if (kind.equals("responses"))
    {
      v.putIfAbsent("edit_url", base + "/edit/" + id);
      v.putIfAbsent("analyze_url", base + "/analyze/" + o.get("survey_id") + "?respondent_id=" + id);
      quiz(v);
    }
    extra.forEach((k, e) -> {
      if (include == null || include.contains(k))
        v.putIfAbsent(k, e);
    });
    return v;
  }

  static String href(String kind, M o)
  {
    String home = HOME.get(kind);
    M parent = home == null ? null : find(home, str(o.get(link(home))));
    return (parent == null ? "" : href(home, parent) + "/") + kind + "/" + id(o);
  }

  static M details(M survey)
  {
    M v = view("surveys", survey, null);
    List<Object> pages = new ArrayList<>();
    for (M p : kids("pages", "survey_id", id(survey)))
    {
      M pv = view("pages", p, null);
      List<Object> questions = new ArrayList<>();
      for (M question : kids("questions", "page_id", id(p)))
        questions.add(view("questions", question, null));
      pv.put("questions", questions);
      pages.add(pv);
    }
    v.put("pages", pages);
    return v;
  }

  static String responded(M recipient)
  {
    String r = "not_responded";
    for (M s : kids("responses", "recipient_id", id(recipient)))
      r = "completed".equals(s.get("response_status")) || r.startsWith("completely") ? "completely_responded"
          : "partially_responded";
    return recipient.get("survey_response_status") != null ? str(recipient.get("survey_response_status")) : r;
  }

  static String mailStatus(M recipient)
  {
    return recipient.get("mail_status") != null ? str(recipient.get("mail_status")) : "not_sent";
  }

  static M stats(List<M> recipients)
  {
    M responses = of("not_responded", 0, "partially_responded", 0, "completely_responded", 0);
    M mail = of("sent", 0, "not_sent", 0, "opened", 0, "opted_out", 0, "link_clicked", 0, "bounced", 0);
    for (M r : recipients)
    {
      responses.merge(responded(r), 1, (a, b) -> (Integer) a + 1);
      mail.merge(mailStatus(r), 1, (a, b) -> (Integer) a + 1);
    }
    return of("survey_response_status", responses, "mail_status", mail, "recipients", recipients.size(),
        "total_count", recipients.size());
  }

  /** Scores answers by their choices' quiz_options.score and adds quiz_results, when the survey has scores. */
  static void quiz(M response)
  {
    Map<String, Double> score = new HashMap<>(), attainable = new LinkedHashMap<>();
    for (M question : kids("questions", "survey_id", str(response.get("survey_id"))))
    {
      M answers = map(question.get("answers"));
      List<Object> choices = new ArrayList<>(list(answers.get("choices")));
      for (Object col : list(answers.get("cols")))
        choices.addAll(list(map(col).get("choices")));
      double sum = 0, max = 0;
      boolean scored = false;
      for (Object c : choices)
      {
        Object s = map(map(c).get("quiz_options")).get("score");
        if (s != null)
        {
          score.put(id(map(c)), num(s));
          scored = true;
          sum += Math.max(0, num(s));
          max = Math.max(max, num(s));
        }
      }
      if (scored)
        attainable.put(id(question), "multiple_choice".equals(question.get("family")) ? sum : max);
    }
    if (attainable.isEmpty())
      return;
    double[] t = new double[6];
    for (Map.Entry<String, Double> e : attainable.entrySet())
    {
      double got = 0;
      for (M a : answersOf(response, e.getKey()))
      {
        Double s = score.get(str(a.get("choice_id")));
        if (s != null)
        {
          a.put("score", number(s));
          a.put("is_correct", s > 0);
          got += s;
        }
      }
      t[got >= e.getValue() && e.getValue() > 0 ? 0 : got > 0 ? 2 : 1]++;
      t[3]++;
      t[4] += got;
      t[5] += e.getValue();
    }
    response.putIfAbsent("quiz_results", of("correct", number(t[0]), "incorrect", number(t[1]), "partially_correct",
        number(t[2]), "total_questions", number(t[3]), "score", number(t[4]), "total_score", number(t[5])));
  }

  static List<M> answersOf(M response, String questionId)
  {
    List<M> out = new ArrayList<>();
    for (Object p : list(response.get("pages")))
      for (Object question : list(map(p).get("questions")))
        if (questionId.equals(id(map(question))))
          for (Object a : list(map(question).get("answers")))
            out.add(map(a));
    return out;
  }

  /** One rollup per question of the survey, counted from the responses it holds. */
  static List<Object> rollups(M survey)
  {
    List<M> responses = kids("responses", "survey_id", id(survey));
    List<Object> out = new ArrayList<>();
    for (M p : kids("pages", "survey_id", id(survey)))
      for (M question : kids("questions", "page_id", id(p)))
      {
        M answers = map(question.get("answers")), other = map(answers.get("other"));
        List<M> all = new ArrayList<>();
        int answered = 0;
        for (M r : responses)
        {
          List<M> a = answersOf(r, id(question));
          answered += a.isEmpty() ? 0 : 1;
          all.addAll(a);
        }
        M summary = of("answered", answered, "skipped", responses.size() - answered, "other_answered",
            all.size() - filter(all, "other_id", null).size(), "text",
            (int) all.stream().filter(a -> a.get("text") != null && !"".equals(a.get("text"))).count());
        if ("matrix".equals(question.get("family")))
        {
          List<Object> rows = new ArrayList<>();
          for (Object row : list(answers.get("rows")))
          {
            List<M> inRow = filter(all, "row_id", id(map(row)));
            M rv = of("id", id(map(row)));
            if ("menu".equals(question.get("subtype")))
            {
              List<Object> cols = new ArrayList<>();
              for (Object col : list(answers.get("cols")))
                cols.add(tally(of("id", id(map(col))), filter(inRow, "col_id", id(map(col))),
                    list(map(col).get("choices"))));
              rv.put("columns", cols);
            }
            else
              tally(rv, inRow, list(answers.get("choices")));
            rows.add(rv);
          }
          summary.put("rows", rows);
        }
        else
          tally(summary, all, list(answers.get("choices")));
        if (other.get("id") != null)
          summary.put("other", List.of(of("id", id(other), "count", filter(all, "other_id", id(other)).size())));
        out.add(of("id", id(question), "family", question.get("family"), "subtype", question.get("subtype"),
            "summary", List.of(summary)));
      }
    return out;
  }

  /** Counts the answers of each choice, and the stats of the chosen choices' weights. */
  static M tally(M into, List<M> answers, List<Object> choices)
  {
    List<Object> counts = new ArrayList<>();
    List<Double> w = new ArrayList<>();
    for (Object c : choices)
    {
      List<M> chosen = filter(answers, "choice_id", id(map(c)));
      counts.add(of("id", id(map(c)), "count", chosen.size()));
      if (map(c).get("weight") != null)
        for (M a : chosen)
          w.add(num(map(c).get("weight")));
    }
    into.put("choices", counts);
    if (!w.isEmpty())
    {
      Collections.sort(w);
      int n = w.size();
      double mean = w.stream().mapToDouble(d -> d).sum() / n;
      double var = w.stream().mapToDouble(d -> (d - mean) * (d - mean)).sum() / n;
      into.put("stats", of("max", number(w.get(n - 1)), "min", number(w.get(0)), "mean", number(mean), "median",
          number(n % 2 == 1 ? w.get(n / 2) : (w.get(n / 2 - 1) + w.get(n / 2)) / 2), "std", number(Math.sqrt(var))));
    }
    return into;
  }

  // ---- small helpers

  static List<M> filter(List<M> items, String field, String value)
  {
    List<M> out = new ArrayList<>();
    for (M o : items)
      if (Objects.equals(value, str(o.get(field))))
        out.add(o);
    return out;
  }

  /** The stored objects of a kind whose field holds the id; pages and questions in position order. */
  static List<M> kids(String kind, String field, String id)
  {
    List<M> out = filter(store.get(kind), field, id);
    if (kind.equals("pages") || kind.equals("questions"))
      out.sort((a, b) -> cmp(a.get("position"), b.get("position")));
    return out;
  }

  static M find(String kind, String id)
  {
    for (M o : store.get(kind))
      if (o.get("id").equals(id))
        return o;
    return null;
  }

  static String link(String kind)
  {
    return kind.substring(0, kind.length() - 1) + "_id";
  }

  static String id(M o)
  {
    return str(o.get("id"));
  }

  static String str(Object o)
  {
    return o == null ? null : o instanceof Double ? String.valueOf(number((Double) o)) : o.toString();
  }

  static M map(Object o)
  {
    return o instanceof M ? (M) o : new M();
  }

  static List<Object> list(Object o)
  {
    return o instanceof List ? (List<Object>) o : new ArrayList<>();
  }

  static M of(Object... kv)
  {
    M m = new M();
    for (int i = 0; i < kv.length; i += 2)
      m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static double num(Object o)
  {
    try
    {
      return Double.parseDouble(String.valueOf(o));
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  static Object number(double d)
  {
    return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
  }

  static int cmp(Object a, Object b)
  {
    if (a == null || b == null)
      return a == b ? 0 : a == null ? -1 : 1;
    try
    {
      return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
    }
    catch (NumberFormatException e)
    {
      return a.toString().compareToIgnoreCase(b.toString());
    }
  }

  static String now()
  {
    return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
  }

  /** Epoch seconds of an ISO date-time; also takes +0000 offsets, a "+" decoded to a space, and plain dates. */
  static long time(Object o)
  {
    String s = String.valueOf(o).trim().replaceFirst("(:\\d\\d) (\\d\\d:?\\d\\d)$", "$1+$2").replace(' ', 'T');
    s = (s.length() == 10 ? s + "T00:00:00" : s).replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
    TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parse(s);
    return t.isSupported(ChronoField.OFFSET_SECONDS) ? OffsetDateTime.from(t).toEpochSecond()
        : LocalDateTime.from(t).toEpochSecond(ZoneOffset.UTC);
  }

  static String random()
  {
    byte[] b = new byte[16];
    RANDOM.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  static Fail notFound()
  {
    return new Fail(404, "1020", "Resource Not Found", "There was an error retrieving the requested resource.");
  }

  static class Fail extends RuntimeException
  {
    final int code;
    final M body;

    Fail(int code, String id, String name, String message)
    {
      super(message);
      this.code = code;
      body = of("error", of("id", id, "name", name, "message", message, "http_status_code", code));
    }
  }

  /** A query string (or form body): its decoded pairs in order, and the raw pairs other than paging. */
  static class Q
  {
    final List<String[]> pairs = new ArrayList<>();
    final List<String> rest = new ArrayList<>();

    Q(String raw)
    {
      for (String p : raw == null ? new String[0] : raw.split("&"))
      {
        String[] kv = p.split("=", 2);
        if (p.isEmpty())
          continue;
        pairs.add(new String[] { URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "" });
        if (!pairs.get(pairs.size() - 1)[0].matches("page|per_page"))
          rest.add(p);
      }
    }

    String get(String k)
    {
      List<String> all = all(k);
      return all.isEmpty() ? null : all.get(0);
    }

    List<String> all(String k)
    {
      List<String> out = new ArrayList<>();
      for (String[] p : pairs)
        if (p[0].equals(k))
          out.add(p[1]);
      return out;
    }

    int num(String k, int fallback)
    {
      try
      {
        int v = Integer.parseInt(get(k));
        return v > 0 ? v : fallback;
      }
      catch (NumberFormatException e)
      {
        return fallback;
      }
    }

    String link(String path, int page, int per)
    {
      return base + path + "?" + String.join("&", rest) + (rest.isEmpty() ? "" : "&") + "page=" + page + "&per_page=" + per;
    }
  }

  // ---- JSON

  static Object parse(String s)
  {
    int[] i = { 0 };
    Object v = value(s, i);
    skip(s, i);
    if (i[0] != s.length())
      throw new IllegalArgumentException("Invalid JSON at " + i[0]);
    return v;
  }

  static void skip(String s, int[] i)
  {
    while (i[0] < s.length() && s.charAt(i[0]) <= ' ')
      i[0]++;
  }

  static Object value(String s, int[] i)
  {
    skip(s, i);
    char c = s.charAt(i[0]);
    if (c == '{' || c == '[')
    {
      boolean obj = c == '{';
      char end = obj ? '}' : ']';
      M m = new M();
      List<Object> l = new ArrayList<>();
      i[0]++;
      skip(s, i);
      if (s.charAt(i[0]) == end)
      {
        i[0]++;
        return obj ? m : l;
      }
      while (true)
      {
        if (obj)
        {
          String k = (String) value(s, i);
          skip(s, i);
          if (s.charAt(i[0]++) != ':')
            throw new IllegalArgumentException("Invalid JSON at " + i[0]);
          m.put(k, value(s, i));
        }
        else
          l.add(value(s, i));
        skip(s, i);
        char d = s.charAt(i[0]++);
        if (d == end)
          return obj ? m : l;
        if (d != ',')
          throw new IllegalArgumentException("Invalid JSON at " + i[0]);
      }
    }
    if (c == '"')
    {
      StringBuilder b = new StringBuilder();
      i[0]++;
      for (char d; (d = s.charAt(i[0]++)) != '"'; b.append(d))
        if (d == '\\')
        {
          d = s.charAt(i[0]++);
          if ("bfnrt".indexOf(d) >= 0)
            d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
          else if (d == 'u')
          {
            d = (char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16);
            i[0] += 4;
          }
        }
      return b.toString();
    }
    for (Object w : new Object[] { true, false, null })
      if (s.startsWith(String.valueOf(w), i[0]))
      {
        i[0] += String.valueOf(w).length();
        return w;
      }
    int start = i[0];
    while (i[0] < s.length() && "+-.eE0123456789".indexOf(s.charAt(i[0])) >= 0)
      i[0]++;
    String n = s.substring(start, i[0]);
    if (n.isEmpty())
      throw new IllegalArgumentException("Invalid JSON at " + i[0]);
    return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
  }

  /** Pretty-printed, with ": " between a key and its value. */
  static String json(Object v)
  {
    StringBuilder b = new StringBuilder();
    write(b, v, "\n");
    return b.toString();
  }

  static void write(StringBuilder b, Object v, String nl)
  {
    if (v instanceof Map || v instanceof List)
    {
      boolean obj = v instanceof Map;
      Collection<?> items = obj ? ((Map<?, ?>) v).entrySet() : (List<?>) v;
      if (items.isEmpty())
      {
        b.append(obj ? "{}" : "[]");
        return;
      }
      String sep = nl + "  ";
      b.append(obj ? '{' : '[');
      for (Object e : items)
      {
        b.append(sep);
        sep = "," + nl + "  ";
        if (obj)
        {
          quote(b, ((Map.Entry<?, ?>) e).getKey());
          b.append(": ");
          e = ((Map.Entry<?, ?>) e).getValue();
        }
        write(b, e, nl + "  ");
      }
      b.append(nl).append(obj ? '}' : ']');
    }
    else if (v instanceof String)
      quote(b, v);
    else
      b.append(v);
  }

  static void quote(StringBuilder b, Object o)
  {
    b.append('"');
    for (char c : o.toString().toCharArray())
      if (c == '"' || c == '\\')
        b.append('\\').append(c);
      else if (c < ' ')
        b.append(String.format("\\u%04x", (int) c));
      else
        b.append(c);
    b.append('"');
  }
}
