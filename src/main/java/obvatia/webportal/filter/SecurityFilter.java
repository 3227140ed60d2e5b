package obvatia.webportal.filter;

import obvatia.webportal.util.Utils;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Guards every request: rejects POSTs whose declared Content-Length differs from the rebuilt
 * length of their encoded parameters, sets the HSTS header when enabled, and reissues the
 * JSESSIONID cookie with HttpOnly and SameSite.
 */
public class SecurityFilter implements
		Filter {

	private static final Logger logger = LogManager.getLogger();

	private static final String STRICT_TRANSPORT_HEADER = "Strict-Transport-Security";
	private static final String MAX_AGE_DIRECTIVE = "max-age=";
	private static final String INCLUDE_SUB_DOMAINS_DIRECTIVE = "; includeSubDomains";
	private static final String PRELOAD_DIRECTIVE = "; preload";
	/**
	 * One year in seconds: 365 × 86400 = 31536000.
	 */
	private static final int MAX_AGE_SECONDS_DEFAULT = 31536000;

	private static final String JSESSIONID_COOKIE = "JSESSIONID";
	private static final String SET_COOKIE_HEADER = "Set-Cookie";
	private static final String SET_COOKIE_HEADER_VALUE = ";HttpOnly;SameSite=Lax";

	/** True iff HSTS is enabled in config, false otherwise. */
	private boolean useHSTS;
	/**
	 * Non empty iff {@link #useHSTS}
	 */
	private String directives = "";

	/**
	 * Lifecycle method to initialize the filter and read the property values from
	 * web.xml, namely useHSTS, maxAgeSeconds, preload, includeSubdomains Sets the
	 * directives value to the range found in web.xml
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		String hstsMaxAgeSeconds = "";
		boolean preload = false;

		// parseBoolean yields false for a missing parameter, so HSTS stays off unless useHSTS is
		// set to true.
		useHSTS = Boolean.parseBoolean(filterConfig.getServletContext()
				.getInitParameter("useHSTS"));

		if (useHSTS) {
			int maxAgeSeconds;
			try {
				hstsMaxAgeSeconds = filterConfig.getServletContext()
						.getInitParameter("hstsMaxAgeSeconds");
				// A missing parameter reaches parseInt as null and throws NumberFormatException,
				// so it also falls back to the default.
				maxAgeSeconds = Integer.parseInt(hstsMaxAgeSeconds);
			} catch (NumberFormatException nfe) {
				logger.warn(
						"Invalid property value for hstsMaxAgeSeconds found in web.xml: {}! Setting it to default value of {}",
						hstsMaxAgeSeconds, MAX_AGE_SECONDS_DEFAULT);
				maxAgeSeconds = MAX_AGE_SECONDS_DEFAULT;
			}
			boolean includeSubdomains = Boolean.parseBoolean(filterConfig.getServletContext()
					.getInitParameter("hstsIncludeSubDomains"));
			preload = Boolean.parseBoolean(filterConfig.getServletContext()
					.getInitParameter("hstsPreload"));

			// Some additional checks
			if (maxAgeSeconds < 0) {
				logger.warn(
						"Property value for hstsMaxAgeSeconds found in web xml {} should not be negative! Setting it to default value of {}",
						maxAgeSeconds, MAX_AGE_SECONDS_DEFAULT);
				maxAgeSeconds = MAX_AGE_SECONDS_DEFAULT;
			}
			// Runs after the negative check, so a negative value is first reset; with preload any
			// value below one year, e.g. 600, is raised to 31536000.
			if (preload && maxAgeSeconds < MAX_AGE_SECONDS_DEFAULT) {
				maxAgeSeconds = MAX_AGE_SECONDS_DEFAULT;
				logger.warn(
						"When using preload directive the hstsMaxAgeSeconds should be at least 31536000! Setting it to default value of 31536000");
			}

			// max-age=<expire‑time in seconds> | [; includeSubDomains] | [; preload]
			directives = MAX_AGE_DIRECTIVE + maxAgeSeconds + (includeSubdomains ? INCLUDE_SUB_DOMAINS_DIRECTIVE : "")
					+ (preload ? PRELOAD_DIRECTIVE : "");

			// With the default age and includeSubDomains only, directives reads "max-age=31536000;
			// includeSubDomains".
			logger.info("HSTS Response Header is enabled with directive {} : {}", STRICT_TRANSPORT_HEADER, directives);
		} else {
			logger.warn("HSTS Response Header is not enabled!");
		}
	}

	/**
	 * The respective filtering method adjusting the HTTP Requests and Responses
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		logger.trace("doFilter() useHSTS = {} {}", useHSTS, (useHSTS ? (" directives = " + directives) : ""));

		// Only HTTP POSTs are checked; the response is then assumed to be an HttpServletResponse.
		if (request instanceof HttpServletRequest
				&& "POST".equals(((HttpServletRequest) request).getMethod())) {
			// Page is HTTP POST Request
			if (!hasValidContentLength(request)) {
				// Slow HTTP attack countermeasure
				// Stalling Attack is based on configuring a HTTP client to
				// (deliberately) exchange invalid values in the Declared Content-Length
				// header.
				((HttpServletResponse) response).sendError(HttpServletResponse.SC_BAD_REQUEST,
						"Content-Length mismatch!");
				// The chain is not called, and the header steps below are skipped, so the 400
				// response carries neither HSTS nor the reissued cookie.
				return;
			}
		}

		// Headers are set before the chain runs, because once downstream output commits the
		// response, headers can no longer be added.
		if (useHSTS) {
			// Adjust Strict-Transport Header
			adjustStrictTransportHeader(response);
		}
		// Make JSESSIONID Cookie secure
		adjustJSessionIdCookie(request, response);

		chain.doFilter(request, response);
	}

	/**
	 * Helper method to check whether request headers Content-Length header and the
	 * calculated length (URL encoded) of the request parameters are the same.
	 * 
	 * @param request
	 *                    a non null request to check
	 * @return <code>true</code> iff the check succeeds and there is a match
	 */
	private static boolean hasValidContentLength(ServletRequest request) {
		String contentTypeHeader = request.getContentType();
		// Multipart form data (i.e. file upload) is not checked
		if (contentTypeHeader != null && contentTypeHeader.contains("multipart/form-data")) {
			// Multipart bodies are not URL encoded, so their rebuilt length could never match;
			// contains() also matches values carrying a boundary parameter.
			return true;
		}
		// Exclude Page download for specific pages like Panel print
		if (isDownloadFileOrBI(request)) {
			return true;
		}
		// Check whether the Header Content-Length is valid
		int requestContentLength = request.getContentLength();
		// For form-encoded POSTs this parses the body, so code downstream sees the parameters
		// rather than an unread input stream.
		Map<String, String[]> params = ((HttpServletRequest) request).getParameterMap();

		StringBuilder sbUTF8 = getStringBuilderContentLength(params);
		// The parameter map also holds the query string's parameters, which are not part of the body
		String queryString = ((HttpServletRequest) request).getQueryString();
		// Removes the query string and its trailing '&'. Body "a=1&b=2" (7) with query "x=3"
		// rebuilds as 12 chars; 12 - 4 = 8, and one more is dropped for the final '&', giving 7.
		// The match holds only when the client encoded exactly as Utils.getURLEncoded does.
		int bodyLength = sbUTF8.length() - (queryString != null ? queryString.length() + 1 : 0);
		int realContentLengthUTF8 = (bodyLength > 0) ? bodyLength - 1 : 0;

		// A chunked body declares no length (-1)
		boolean contentLengthMatches = (requestContentLength == -1 || requestContentLength == realContentLengthUTF8);
		// Only logged here; the caller answers the mismatch with 400.
		if (!contentLengthMatches) {
			logger.warn(
					"Content-Length header mismatch! Declared value: {}, calculated length of the encoded body params is {}",
					requestContentLength, realContentLengthUTF8);
		}

		return contentLengthMatches;
	}

	/**
	 * Helper method to construct a StringBuilder of the URL encoded Parameter
	 * values of a servlet request to compare them with the Content-Length header
	 * 
	 * @param params
	 *                   non null Map of Key-Value String Parameter pairs
	 * @return a non-null StringBuilder
	 */
	private static StringBuilder getStringBuilderContentLength(Map<String, String[]> params) {
		StringBuilder sb = new StringBuilder();

		Set<Entry<String, String[]>> entrySet = params.entrySet();
		// Map order does not matter, since only the total length is used.
		for (Entry<String, String[]> entry : entrySet) {
			int occurrences = entry.getValue().length;
			for (int i = 0; i < occurrences; i++) {
				// Each value of a repeated key is counted, e.g. two values of c give "c=1&c=2&".
				sb.append(Utils.getURLEncoded(entry.getKey()) + "=" + Utils.getURLEncoded(entry.getValue()[i]) + "&");
			}
		}

		return sb;
	}

	/**
	 * Helper method to adjust the Strict-Transport-Security response header field
	 * 
	 * @param response
	 *                     non null HTTP response
	 */
	private void adjustStrictTransportHeader(ServletResponse response) {
		// Non-HTTP responses get no header; setHeader replaces any earlier
		// Strict-Transport-Security value.
		if (response instanceof HttpServletResponse) {
			// Strict-Transport-Security: max-age=<expire‑time in seconds>
			// Strict-Transport-Security: max-age=31536000; includeSubDomains
			( (HttpServletResponse) response).setHeader(STRICT_TRANSPORT_HEADER, directives);
		}
	}

	/**
	 * Helper method to adjust the <code>JSESSIONID</code> Set Cookie Header field.
	 * Sets the <code>HttpOnly</code> flag on the Cookie, and the <code>Secure</code> flag when the request came over
	 * HTTPS. The HttpOnly attribute
	 * instructs the client not to allow client-side scripts to access the specified
	 * cookie (but it does not alter the request sent to the server).
	 * 
	 * @param request
	 *                    a non null Http request
	 * @param response
	 *                    a non null Http response
	 */
	private static void adjustJSessionIdCookie(ServletRequest request, ServletResponse response) {
		if (request instanceof HttpServletRequest) {
			Cookie[] cookies = ((HttpServletRequest) request).getCookies();
			if (cookies != null && cookies.length > 0) {
				List<Cookie> cookieList = Arrays.asList(cookies);
				// Only the first JSESSIONID sent by the client is reissued, with the value the
				// client sent.
				Cookie sessionCookie = cookieList.stream().filter(cookie -> JSESSIONID_COOKIE.equals(cookie.getName()))
						.findFirst().orElse(null);
				if (sessionCookie != null) {
					// A root context has an empty context path, and a cookie path must not be
					// empty, hence "/".
					String contextPath = ((request.getServletContext() != null)
							&& !request.getServletContext().getContextPath().isEmpty())
							? request.getServletContext().getContextPath()
							: "/";

					( (HttpServletResponse) response).setHeader(SET_COOKIE_HEADER,
							sessionCookie.getName() + "=" + sessionCookie.getValue() + ";Path=" + contextPath
									+ SET_COOKIE_HEADER_VALUE + (request.isSecure() ? ";Secure" : ""));
				}
			}
		}
	}

	/**
	 * Utility method to verify whether the incoming HTTP servlet request intends to
	 * perform a file download operation and should for that reason be excluded from
	 * the Content-Length header checks for HTTP POST requests.
	 * 
	 * @param request
	 * @return <code>true</code> iff the incoming HTTP servlet request is a File
	 *         Download or BI request, <code>false</code> otherwise
	 */
	private static boolean isDownloadFileOrBI(ServletRequest request) {
		Map<String, String[]> params = ((HttpServletRequest) request).getParameterMap();

		Set<Entry<String, String[]>> entrySet = params.entrySet();
		for (Entry<String, String[]> entry : entrySet) {
			// Exclude BI Reporting Dialog and password retype
			if (entry.getKey().contains("biUrl") || entry.getKey().contains("loginForm:retypePassword")) {
				return true;
			}

			// Exclude File Download
			List<String> paramValues = Arrays.asList(entry.getValue());
			// A single value containing any of these markers exempts the request.
			if (paramValues != null && !paramValues.isEmpty() && paramValues.stream()
					.anyMatch(paramValue -> paramValue.contains("downloadFile") || paramValue.contains("pdfExport")
							|| paramValue.contains("cvsExport") || paramValue.contains("xlsExport"))) {
				return true;
			}
		}

		return false;
	}

}
