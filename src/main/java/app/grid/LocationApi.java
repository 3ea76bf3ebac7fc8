/*
 * Declares the location and smart-art endpoints as Retrofit calls returning Observables of Result.
 * Points can be sent one at a time or as a list in a single batch request.
 */
package app.grid;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.LocationParam2;
import com.selveno.grid.entity.LocationRole;
import com.selveno.grid.entity.SmartArtParam;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 位置轨迹接口
 */
public interface LocationApi {
    /**
     * The whole list is serialized as one JSON array body.
     */
    @POST("location/batch")
    Observable<Result<Object>> uploadLocations(@Body List<LocationParam2> params);

    @POST("location/upload")
    Observable<Result<Object>> uploadLocation(@Body LocationParam2 param);

    @GET("location/role")
    Observable<Result<LocationRole>> getLocationRole();

    @POST("smartart/list")
    Observable<Result<PageItem>> getSmartArtList(@Body SmartArtParam param);
}
