/*
 * Wraps HTTP access to the CentralCart app API behind one shared, lazily created client. get and
 * patch build requests against API_ENDPOINT with a Bearer key and a per-request timeout, run them
 * on the common async pool, and complete with the raw response, or with null on any exception.
 * getApplication, getQueuedCommands, getPlayerQueuedCommands and setCommandDispatched build on
 * these two methods: they turn a 200 body into model objects through Gson, or reduce a PATCH
 * result to a boolean. In debug mode no request is sent: get and patch complete at once with null,
 * and player queues come from MockDataProvider instead.
 */
package com.brasara.centralcartmod.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.brasara.centralcartmod.CentralCartMod;
import com.brasara.centralcartmod.api.models.Application;
import com.brasara.centralcartmod.api.models.QueuedCommand;
import com.brasara.centralcartmod.config.CentralCartConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Cliente principal para comunicação com a API CentralCart
 */
public class CentralCartAPI {

    /**
     * Created by the first getInstance call and reused for every later call.
     */
    private static CentralCartAPI instance;
    private final HttpClient httpClient;
    private final Gson gson;
    /**
     * Endpoints are appended to this base with no separator, so they must not start with "/". For
     * example "queued_commands" becomes ".../v1/app/queued_commands", and "" targets the
     * application root. The system property centralcart.api can point it at another server.
     */
    private static final String API_ENDPOINT = System.getProperty("centralcart.api", "https://api.centralcart.com.br/v1/app/");

    private CentralCartAPI() {
        // The connect timeout is read from config only here, so a later change to API_TIMEOUT
        // affects only the per-request timeout set in get and patch.
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(CentralCartConfig.API_TIMEOUT.get()))
                .build();
        // Pretty printing shapes the JSON that patch sends and logs. It has no effect on parsing
        // with fromJson.
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Returns the shared client, building it on the first call.
     */
    public static CentralCartAPI getInstance() {
        if (instance == null) {
            instance = new CentralCartAPI();
        }
        return instance;
    }

    private String getApiKey() {
        return CentralCartConfig.API_KEY.get();
    }

    /**
     * Sent as the Authorization header. A configured key "abc" gives "Bearer abc".
     */
    public String getToken() {
        return "Bearer " + getApiKey();
    }

    private boolean isDebugMode() {
        return CentralCartConfig.DEBUG_MODE.get();
    }

    /**
     * Faz uma requisição GET para a API
     */
    public CompletableFuture<HttpResponse<String>> get(String endpoint) {
        // Modo Debug: não faz a requisição e retorna null
        if (isDebugMode()) {
            CentralCartMod.LOGGER.info("[DEBUG] GET (MOCK): {}", endpoint);
            // The null reaches every wrapper. getApplication and getQueuedCommands then yield
            // null, and setCommandDispatched, which goes through patch, logs an error and yields
            // false in debug mode.
            return CompletableFuture.completedFuture(null);
        }

        return CompletableFuture.supplyAsync(() -> {
            try {
                // The endpoint is appended without encoding. URI.create throws
                // IllegalArgumentException on illegal characters, and the catch below turns that
                // into a null result.
                String fullUrl = API_ENDPOINT + endpoint;

                if (CentralCartConfig.LOG_API_REQUESTS.get()) {
                    CentralCartMod.LOGGER.info("[API] GET: {}", fullUrl);
                }

                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(fullUrl))
                        .header("Authorization", getToken())
                        .header("Content-Type", "application/json")
                        .header("User-Agent", "CentralCart-Minecraft-Mod/1.0.1")
                        .GET()
                        .timeout(Duration.ofSeconds(CentralCartConfig.API_TIMEOUT.get()))
                        .build();

                // Blocks this pool thread until the response arrives or the request timeout
                // expires. A timeout throws and ends in the catch below.
                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

                if (CentralCartConfig.LOG_API_RESPONSES.get()) {
                    CentralCartMod.LOGGER.info("[API] Response ({}): {}", response.statusCode(), response.body());
                }

                // Erros de servidor e de autenticação são apenas registrados; a resposta é devolvida ao chamador
                if (response.statusCode() >= 500) {
                    CentralCartMod.LOGGER.error("[API] Sever Internal Error: {}", response.statusCode());
                } else if (response.statusCode() == 401) {
                    CentralCartMod.LOGGER.error("[API] Authentication error! Please check your API key.");
                }

                return response;
            } catch (Exception e) {
                CentralCartMod.LOGGER.error("[API] Error making request: ", e);
                return null;
            }
        });
    }

    /**
     * Faz uma requisição PATCH para a API
     */
    public CompletableFuture<HttpResponse<String>> patch(String endpoint, JsonObject body) {
        // Modo Debug
        if (isDebugMode()) {
            // The mock path logs the JsonObject's own string form, not the Gson-formatted body.
            CentralCartMod.LOGGER.info("[DEBUG] PATCH (MOCK): {} | Body: {}", endpoint, body);
            return CompletableFuture.completedFuture(null);
        }

        return CompletableFuture.supplyAsync(() -> {
            try {
                String fullUrl = API_ENDPOINT + endpoint;

                if (CentralCartConfig.LOG_API_REQUESTS.get()) {
                    // The body is serialized separately for the log and for the request publisher.
                    CentralCartMod.LOGGER.info("[API] PATCH: {} | Body: {}", fullUrl, gson.toJson(body));
                }

                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(fullUrl))
                        .header("Authorization", getToken())
                        .header("Content-Type", "application/json")
                        .header("User-Agent", "CentralCart-Minecraft-Mod/1.0.1")
                        .method("PATCH", HttpRequest.BodyPublishers.ofString(gson.toJson(body)))
                        .timeout(Duration.ofSeconds(CentralCartConfig.API_TIMEOUT.get()))
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

                if (CentralCartConfig.LOG_API_RESPONSES.get()) {
                    CentralCartMod.LOGGER.info("[API] Response ({}): {}", response.statusCode(), response.body());
                }

                // Unlike get, no status codes are logged as errors here. Callers such as
                // setCommandDispatched judge the status themselves.
                return response;
            } catch (Exception e) {
                CentralCartMod.LOGGER.error("[API] Error making PATCH request: ", e);
                return null;
            }
        });
    }

    /**
     * Obtém informações da aplicação
     */
    public CompletableFuture<Application> getApplication() {
        // Any status other than 200, including other 2xx codes, yields null, just as a failed
        // request does.
        return get("").thenApply(response -> {
            if (response != null && response.statusCode() == 200) {
                return gson.fromJson(response.body(), Application.class);
            }
            return null;
        });
    }

    /**
     * Busca TODOS os comandos na fila
     */
    public CompletableFuture<QueuedCommand[]> getQueuedCommands() {
        // A 200 body is expected to be a JSON array. Any other status gives null instead of an
        // empty array.
        return get("queued_commands").thenApply(response -> {
            if (response != null && response.statusCode() == 200) {
                return gson.fromJson(response.body(), QueuedCommand[].class);
            }
            return null;
        });
    }

    /**
     * Busca comandos para um jogador específico
     */
    public CompletableFuture<QueuedCommand[]> getPlayerQueuedCommands(String playerName) {
        // Modo Debug: usa os comandos simulados
        if (isDebugMode()) {
            // Debug mode bypasses get here, so callers receive three simulated commands instead of
            // the null that get would return.
            return CompletableFuture.completedFuture(MockDataProvider.getMockQueuedCommands(playerName));
        }

        // The player name becomes a raw path segment, for example "user_queue/Steve".
        return get("user_queue/" + playerName).thenApply(response -> {
            if (response != null && response.statusCode() == 200) {
                return gson.fromJson(response.body(), QueuedCommand[].class);
            }
            return null;
        });
    }

    /**
     * Marca um comando como executado
     */
    public CompletableFuture<Boolean> setCommandDispatched(QueuedCommand command) {
        // Sends {"status":"DONE","response":"Command dispatched"} to the command's own endpoint.
        JsonObject body = new JsonObject();
        body.addProperty("status", "DONE");
        body.addProperty("response", "Command dispatched");

        return patch("command/" + command.getId(), body).thenApply(response -> {
            // null covers both debug mode and any exception raised inside patch.
            if (response == null) {
                CentralCartMod.LOGGER.error("[API] Error marking command {} as executed.", command.getId());
                return false;
            }

            // Any 2xx counts as success, so a 204 with an empty body returns true.
            if (response.statusCode() >= 200 && response.statusCode() < 300) {
                if (CentralCartConfig.VERBOSE_LOGGING.get()) {
                    CentralCartMod.LOGGER.info("[API] Command {} marked as executed", command.getId());
                }
                return true;
            } else {
                CentralCartMod.LOGGER.error("[API] Error updating command. {}: {} - {}",
                        command.getId(), response.statusCode(), response.body());
                return false;
            }
        });
    }
}
