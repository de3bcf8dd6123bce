package br.com.calraren.Services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The web service's HTTP-GET operations (ASMX style: {base}/{Operation}?param=value), read with
 * the Simple XML converter: each reply is an XML document whose root text is the result.
 */
public interface IRestEndPoint {

    /**
     * Root text {"version":"x.y.z"}.
     */
    @GET("GetVersao")
    Call<String> getVersao();

    /**
     * Root text: JSON list of AcessoUsuario.
     */
    @GET("GetAcessosUsuario")
    Call<String> getAcessosUsuario();

    @GET("AtualizaToken")
    Call<Object> AtualizaToken(@Query("idUsuario") String idUsuario, @Query("token") String token);

    @GET("DeletaToken")
    Call<Object> DeletaToken(@Query("token") String token);
}
