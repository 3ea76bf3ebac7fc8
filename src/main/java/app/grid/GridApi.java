/*
 * Declares the grid endpoints as Retrofit calls, each returning an RxJava Observable of the
 * server's Result wrapper. Paths are relative to the base URL of the Retrofit that creates the
 * interface, and the POST bodies are serialized by that Retrofit's converter.
 */
package app.grid;

import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.grid.entity.LocationParam;
import com.selveno.grid.entity.Room;
import com.selveno.grid.entity.RoomStatusParam;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 网格接口
 */
public interface GridApi {
    @POST("grid/location")
    Observable<Result<Object>> postLocation(@Body LocationParam param);

    @POST("grid/page")
    Observable<Result<PageItem>> getPage(@Body CommonPageParam param);

    /**
     * Both values go into the URL query string, not into a body.
     */
    @GET("grid/room")
    Observable<Result<Room>> getRoom(@Query("id") String id, @Query("divcol") String divcol);

    @POST("grid/room/status")
    Observable<Result<Object>> updateRoomStatus(@Body RoomStatusParam param);
}
