package http

typealias HttpClientBuilder = okhttp3.OkHttpClient.Builder
