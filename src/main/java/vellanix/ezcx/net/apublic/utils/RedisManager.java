/*
 * Reads a whole Redis list with Jedis, parses each element from JSON into an object of the type
 * parameter, and hands the list to a listener. The setters for host, port, auth, database, key and
 * listener must be called before connctRedis. From the main thread the read runs on a
 * single-thread executor; from any other thread it runs inline. Unless isReadOne is set, each read
 * sleeps for time milliseconds and then re-queues itself on the executor. destory nulls the
 * executor and thread fields so no new round is queued.
 */
package vellanix.ezcx.net.apublic.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import redis.clients.jedis.Jedis;

/**
 * 从redis读取列表数据并解析为对象
 * @param <T>
 */
public class RedisManager <T> {

    private String host="";//redis地址
    private int port=-1;//端口号
    private String auth;//密码
    private Jedis mJedis;//jedis
    private RedisThread mRedisThread;//获取数据线程
    private int database=0;//连接的仓库
    private boolean isReadOne =false;//是否只读取一次，判断线程是否进行循环操作
    private String redisKey="";//读取的存储的key
    private boolean resultOnUIthread=false;//是否回调在ui线程
    private RedisDataListener<T> mRedisDataListener;//回调
    private ExecutorService mExecutorService;//线程池
    private RedisManager mRedisManager;//操作实例

    Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds, since readRedisData passes it to SystemClock.sleep.
     */
    private long time = 5*1000;//默认线程等待5秒
    /**
     * Filled on the first parse by getTClass.
     */
    private Class<T> tClass;//操作的类型
    private T bean;//操作的对象
    /**
     * Holds the same object as jedisList, so a listener that keeps it sees it cleared and refilled
     * on the next read.
     */
    List<T> mRedisData;//返回结果
    List<T> jedisList=new ArrayList<>();//对象集合容器


    /**
     * 链接的时候可能需要密码，则设置密码
     * @param auth
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * 设置链接地址
     * @param host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 设置读取的key
     * @param redisKey
     */
    public void setRedisKey(String redisKey) {
        this.redisKey = redisKey;
    }

    /**
     * 设置链接地址的端口
     * @param port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 建立链接仓库的位置
     * @param database
     */
    public void setSelect(int database) {
        this.database = database;
    }

    /**
     * 添加到redis的内容是否只读取一次
     * @param readOne
     */
    public void setIsReadOne(boolean readOne) {
        this.isReadOne = readOne;
    }

    /**
     * 返回结果是否在主线程
     * @param resultOnUIthread
     */
    public void setResultOnUIthread(boolean resultOnUIthread) {
        this.resultOnUIthread = resultOnUIthread;
    }

    /**
     * 循环读取时的间隔时间
     * @param time
     */
    public void setReadTime(long time) {
        this.time = time;
    }

    /**
     * 获取链接的数据，当前为主线程时交给线程池中的子线程执行，否则在当前线程执行
     */
    public void connctRedis(){
        //如果才能获取到当前执行线程成功，则继续执行
        Thread thread =  Thread.currentThread();
       if(thread!=null){
           if(Looper.getMainLooper().getThread()!=Thread.currentThread()){
               //如果当前线程不是主线程，则不需要再创建子线程执行
              readRedisData(thread);
           }else{
              //否则在线程池中创建子线程执行
               // One thread, so the reads of several calls take turns on the one Jedis connection.
               if(mExecutorService==null)
                   mExecutorService = Executors.newSingleThreadExecutor();
               if(mRedisThread==null)
                   mRedisThread = new RedisThread();
               // The same RedisThread object is queued every time; the executor only calls its run
               // method.
               mExecutorService.execute(mRedisThread);
           }
       }
    }

    /**
     * 获取jedis链接数据
     * @return
     */
    private List<T> getRedisData(){
        // The connection is opened once and reused. After close sets it back to null, the next
        // read reconnects, authenticates and selects the database again.
        if(mJedis==null){
            mJedis = new Jedis(host, port);
            mJedis.auth(auth);
            mJedis.select(database);
        }
        // Range 0 to -1 returns every element. A missing key gives an empty list, which
        // readRedisData does not report to the listener.
        List<String> lrange = mJedis.lrange(redisKey, 0, -1);
        try {
            if(tClass==null)
                tClass = getTClass(this);
            jedisList.clear();
            for (int i=0;i<lrange.size();i++){
                bean= JsonUtils.parseJsonToBean(lrange.get(i),tClass);
                jedisList.add(bean);
            }
        }catch (Exception e){
            // Handed to readRedisData, so no empty or partial list is reported as the data.
            throw new RuntimeException(e);
        }
        return jedisList;
    }

    /**
     * Redis读取数据
     */
    private void readRedisData(Thread thread){
        try{
            mRedisData = getRedisData();
            if(mRedisData!=null&&mRedisData.size()>0){
                if(resultOnUIthread){
                    // The posted task reads mRedisData when it runs, so if a newer read finishes
                    // first, the listener sees the newer list.
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            mRedisDataListener.getRedisData(mRedisData);
                        }
                    });
                }else{
                    mRedisDataListener.getRedisData(mRedisData);
                }
            }
        }catch (Exception e){
           // Any failure, parse errors included, drops the connection so the next round starts
           // with a fresh one.
           disConnectRedis();
            Log.e("redisException",e.getMessage());
        }finally{
            if(!isReadOne) {//如果循环进行操作，则休眠线程，一段时间之后再读取数据
                // The sleep blocks the executor's only thread, so other reads queued on it wait
                // too.
                SystemClock.sleep(time);
                // After destory, both mRedisThread and the executor are null, so nothing is queued
                // again. On the inline path nothing repeats unless an executor already exists.
                if(thread!=null&&mExecutorService!=null){
                    //重新执行
                    mExecutorService.execute(thread);
                }
            }
        }

    }

    /**
     * 关闭redis
     */
    private void disConnectRedis(){
        // Closing the socket is network I/O, so on the main thread it is moved to the executor.
        if(Looper.getMainLooper().getThread()!=Thread.currentThread()){
            close();//关闭连接
        }else{
            // No pool yet when connctRedis ran on a background thread.
            if(mExecutorService==null)
                mExecutorService = Executors.newSingleThreadExecutor();
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
    }

    private void close(){
        if(mJedis!=null){
            mJedis.close();
            mJedis = null;
        }
    }

    /**
     * 销毁操作
     */

    public void destory(){
        isReadOne =false;
        disConnectRedis();
        if(mRedisThread!=null)
            mRedisThread = null;
        //线程池置空后，循环读取不再重新执行
        if(mExecutorService!=null)
            mExecutorService = null;
    }


    /**
     *  读取数据线程
     */
    private class RedisThread extends Thread{
        @Override
        public void run() {
            readRedisData(mRedisThread);
        }
    }

    /**
     *  返回结果
     * @param listener
     */
    public void setReidsDataListener(RedisDataListener<T> listener){
        this.mRedisDataListener = listener;
    }


    /**
     *  回调接口
     * @param <T>
     */
    public interface RedisDataListener<T>{
       void getRedisData(List<T> redisData);
    }

    /**
     * 获取传入泛型的Class对象
     * @param o 传入的泛型对象，一般传this
     * @return 传入泛型的Class对象
     */
    private Class<T> getTClass(Object o) {
        // This works only when the runtime class directly extends RedisManager with a concrete
        // type, as in new RedisManager<Foo>(){}. A plain new RedisManager<Foo>() has Object as its
        // superclass, so the cast throws, getRedisData rethrows, and the read ends in
        // readRedisData's catch.
        return (Class<T>) ((ParameterizedType) o.getClass()
                .getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

}
