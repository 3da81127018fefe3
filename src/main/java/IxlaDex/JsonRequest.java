/*
 * Builds and sends one JSON HTTP call. The constructor builds request settings from the message
 * and config, then wires a response reader rooted at /json and an error reader, using defaults
 * when none are given. Callers chain withPath and withJsonBody, then call execute, which sends
 * with the given HTTP method and closes the client.
 */
package IxlaDex;

public class JsonRequest {
   private final HttpCall client;
   private final RequestSettings request;

   public JsonRequest(PropertySet restMessage, ConnectionConfig settings) throws SchemaException {
      this(restMessage, settings, null, null);
   }

   public JsonRequest(PropertySet restMessage, ConnectionConfig settings, JsonResponseReader response) throws SchemaException {
      this(restMessage, settings, response, null);
   }

   public JsonRequest(PropertySet restMessage, ConnectionConfig settings, JsonResponseReader response, JsonErrorReader errorHandler) throws SchemaException {
      this.request = TokenRestDataSource.buildRequest(restMessage, settings);
      // Default reader: rooted at /json, with a listener that ignores requests.
      if (response == null) {
         response = new JsonResponseReader(restMessage);
         response.setRootPath("/json");
         response.addListener(new NoOpListener());
      }

      this.client = new HttpCall(this.request, response);
      // A supplied error reader is used as it is; the default one reads the message from
      // /json/error/message and the code from /json/error/id.
      if (errorHandler != null) {
         response.setErrorReader(errorHandler);
      } else {
         errorHandler = new JsonErrorReader(restMessage);
         errorHandler.setMessagePath("/json/error/message");
         errorHandler.setCodePath("/json/error/id");
         response.setErrorReader(errorHandler);
      }

      // The same error reader also backs the ErrorResponseHandler added to the client.
      this.client.addHandler(new ErrorResponseHandler(errorHandler));
   }

   public JsonRequest withPath(String path) {
      this.request.setPath(path);
      return this;
   }

   public JsonRequest withJsonBody(String value) throws SchemaException {
      return this.withBody(value, "application/json");
   }

   public JsonRequest withBody(String value, String mediaType) throws SchemaException {
      this.client.setPayload(value);
      // A null or empty mediaType leaves the request's content type unchanged.
      if (!SystemSettings.isNullOrEmpty(mediaType)) {
         this.request.setContentType(mediaType);
      }

      return this;
   }

   public void execute(String method) throws SchemaException {
      try {
         this.client.send(method);
      } finally {
         this.client.close();
      }

   }

   static class NoOpListener implements ResponseListener {
      private NoOpListener() {
      }

      @Override
      public void onRequest(PropertySet restMessage) throws SchemaException {
      }
   }
}
