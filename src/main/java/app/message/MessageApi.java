/*
 * Declares the message endpoints as Retrofit calls returning Observables of Result. They fetch
 * categories and types, page through messages, and mark a message read.
 */
package app.message;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.MessageTypeItem;
import com.selveno.xsd.entity.MsgListItem;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 消息接口
 */
public interface MessageApi {
    @GET("message/categories")
    Observable<Result<List<Object>>> getCategories();

    @POST("message/list")
    Observable<Result<PageItem>> getMessageList(@Body MsgListItem param);

    /**
     * The id travels as a query parameter even though this is a POST without a body.
     */
    @POST("message/read")
    Observable<Result<Object>> markRead(@Query("id") String id);

    @GET("message/types")
    Observable<Result<MessageTypeItem>> getMessageType();
}
