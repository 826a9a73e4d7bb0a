/*
 * Builds and opens connections to an HTTP OLAP server, and checks whether a server is reachable.
 * Data source details (host, port, and encrypted username and password) are loaded from
 * data-source or model records and turned into an httpolap endpoint URL. The four-argument
 * getConnection then assembles the connection string, attaches the sandbox name of any current
 * analysis context, and decrypts the credentials onto the connection. openConnection and
 * getConnection(String, String) return opened connections. getConnection(Model, Dataset),
 * getEmptyConnection and the four-argument getConnection return unopened ones. Two tryOlapConnect
 * overloads test a server, either by creating and dropping a test cube or by calling its readiness
 * endpoint over HTTP.
 */
package kd.epm.eb.common.olapdao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Base64;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapConnectionStringBuilder;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.ReflectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;
import kd.epm.eb.common.utils.DataSourceUtils;
import kd.epm.eb.common.utils.EncryptUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ConnectionManager {
	private static final Log log = LogFactory.getLog(ConnectionManager.class);

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class initialization
	 * guarantees it is constructed only once, even under concurrent first calls.
	 */
	private static class InnerClass {
		/**
		 * 单例模式
		 */
		private static final ConnectionManager instance = new ConnectionManager();
	}

	/**
	 * 获取当前唯一实例
	 * 
	 * @return
	 */
	public static ConnectionManager getInstance() {
		return InnerClass.instance;
	}

	/**
	 * 构造函数，私有
	 */
	private ConnectionManager() {
	}
	
	/**
	 * Returns an opened connection that the caller must close, as BgmdShrekLockDao does in its
	 * finally blocks.
	 */
	public OlapConnection openConnection(ShrekDataSource ds, String cubeNumber) {
		OlapConnection conn = this.getConnection(
				MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", 
						ds.getIp(), ds.getPort()), 
				ds.getUsername(), ds.getPassword(), cubeNumber);
		conn.Open();
		return conn;
	}

	/**
	 * 根据模型唯一标识获取连接
	 * @param modelNumber
	 * @param cubeNumber
	 * @return
	 */
	public OlapConnection getConnection(String modelNumber, String cubeNumber) {
		// Finds the data source through the model record with this number, then opens a connection
		// to the given cube.
		ShrekDataSource ds = this.getDataSource(modelNumber);
		return openConnection(ds, cubeNumber);
	}
	
	/**
	 * The cube number comes from the model itself for EB models and from the dataset otherwise.
	 * Unlike openConnection, this returns the connection unopened.
	 */
	public OlapConnection getConnection(Model model, Dataset dataset) {
		ShrekDataSource ds = this.getDataSource(model);
		String cubeNumber = model.isModelByEB() ? 
				ShrekOlapUtils.getCubeNumber(model) : ShrekOlapUtils.getCubeNumber(dataset);
		return this.getConnection(MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", 
				ds.getIp(), ds.getPort()),
				ds.getUsername(), ds.getPassword(), cubeNumber);
	}
	
	/**
	 * Passing a null cube number leaves the initial catalog unset, so the connection is not bound
	 * to a cube; it is also not opened here.
	 */
	public OlapConnection getEmptyConnection(Model model) {
		ShrekDataSource ds = this.getDataSource(model);
		return this.getConnection(MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/httpolap", 
				ds.getIp(), ds.getPort()),
				ds.getUsername(), ds.getPassword(), null);
	}
	
	public OlapConnection getConnection(String dataSource,String userName,String password,String cubeNumber) {

		// The connection string gets the provider, the endpoint URL, a fixed timeout of 10000 and
		// the current user's language.
		OlapConnectionStringBuilder builder = new OlapConnectionStringBuilder();
		builder.setProvider("kingdee.olap.Shrek");
		builder.setDataSource(dataSource);
		builder.setTimeout(10000);
	    builder.setLanguage(Lang.get().getLocale().getLanguage());

		// A null or blank cube number leaves the initial catalog unset.
		if(StringUtils.isNotBlank(cubeNumber)) {
            builder.setInitialCatalog(cubeNumber);
        }

		// Only when the current call has an analysis context is its sequence turned into a sandbox
		// name and set on the builder. Without a context, no sandbox name is set.
		AnalysisContext analysisContext = OlapContext.getAnalysisContext();
		if (analysisContext != null) {
			final String sandboxName = ShrekOlapUtils.getSandboxName(analysisContext.getSeq());
			try {
                Class<?> cls = builder.getClass();
                // getDeclaredMethod finds only methods declared on the builder's own runtime
                // class. If the method is absent, the NoSuchMethodException below becomes a
                // localized business error asking for a newer OLAP client and server.
                Method  method = cls.getDeclaredMethod("setPersistentSandboxName", String.class);
                ReflectionUtils.makeAccessible(method);
                method.invoke(builder, sandboxName);
            } catch (NoSuchMethodException ex) {
                log.error("setPersistentSandboxName-NoSuchMethodException cubeNumber:" + cubeNumber
                        + " sandboxName:" + sandboxName, ex);
                throw new KDBizException(ResManager.loadKDString(
                		"请升级多维数据库客户端及服务端版本到9.6.0及以上。", "BgmdShrekDao_4", "epm-eb-common", new Object[0]));
            } catch (Exception ex) {
                log.error("setPersistentSandboxName-error cubeNumber:" + cubeNumber
                        + " sandboxName:" + sandboxName, ex);
                throw new KDBizException("setPersistentSandboxName  cubeNumber:" + cubeNumber
                        + " sandboxName:" + sandboxName + " error:" + ex.getMessage());
            }
		}

		OlapConnection conn = new OlapConnection(builder.toString());
		// The stored username and password are AES-decrypted just before being set on the
		// connection.
		conn.setUserName(EncryptUtils.aesDecrypt(userName));
		conn.setPassword(EncryptUtils.aesDecrypt(password));
		return conn;
	}
	
	/**
	 * 测试连接
	 * 
	 * @param dataSource
	 * @param userName
	 * @param password
	 * @return
	 */
	public boolean tryOlapConnect(String dataSource,String userName,String password) {
		
		// Probes the server by creating a test cube and dropping it again; any exception, including
		// failure to open, counts as "not connected".
		MetadataCommandInfo cmd = new MetadataCommandInfo();
		cmd.setMetadataType(MetadataTypes.Cube);
		cmd.setAction(CommandTypes.create);
		cmd.setName("olapTestCube");
		boolean isSuccess = true;
		OlapConnection conn = null;
		try{
			conn = getConnection(dataSource, userName, password, null);
			conn.Open();
			new OlapCommand(conn, cmd).executeNonQuery();
			// The same command object is reused with only its action switched, so the drop targets
			// the cube that was just created.
			cmd.setAction(CommandTypes.drop);
			new OlapCommand(conn, cmd).executeNonQuery();
		}catch(Exception e){
			isSuccess = false;
		}finally {
			// conn may still be null here if getConnection threw.
			ShrekOlapUtils.close(conn);
		}
		
		return isSuccess;
	}
	
	/**
	 * Posts to the server's readiness endpoint with basic auth. The result is true only for a 200
	 * response whose trimmed body parses as true; Boolean.parseBoolean ignores case, so "TRUE"
	 * also counts. Any other status, an empty body or an exception yields false, and exceptions
	 * are logged.
	 */
	@SuppressWarnings("deprecation")
    public boolean tryOlapConnect(String address,String port,String userName,String password) {
		boolean isSuccess = false;
		HttpEntity entity = null;
		String url=MessageFormat.format("http://{0}:{1}/bos-olap-webserver/services/dbmanage/isReady", address, port);
		HttpPost post  = null;
		
		try {
		    post = new HttpPost(url);
  
            HttpClient httpclient = HttpClients.createDefault();
            // Socket, connect and connection-request timeouts are each 10000 ms, so an unreachable
            // server fails the probe instead of blocking indefinitely.
            RequestConfig config = RequestConfig.custom().
            		setSocketTimeout(10000).setConnectTimeout(10000)
            		.setConnectionRequestTimeout(10000).build();
            post.setConfig(config);
            post.setHeader("Authorization", getBasicAuthorizationHeaderValue(userName, password));

            HttpResponse response = httpclient.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                entity = response.getEntity();
                if (entity != null) {
                    String result = this.getData(entity);
                    isSuccess = Boolean.parseBoolean(result);
                }
            } 
        } catch (Exception ex) {
            log.error("tryOlapConnect-error", ex);
        } finally {
            // Drains the response entity so the underlying connection can be released. Because
            // consumeQuietly ignores IO errors, cleanup never masks the result.
            EntityUtils.consumeQuietly(entity);
        }
		
		return isSuccess;
	}
	
	/**
	 * Decrypts both stored values and Base64-encodes "user:password" after the "Basic " prefix;
	 * for example, user "u" and password "p" give "Basic dTpw".
	 */
	private String getBasicAuthorizationHeaderValue(String username, String password) throws Exception{
        // base64 credentials
        Base64.Encoder encoder = Base64.getEncoder();
        byte[] bytes = encoder.encode((EncryptUtils.aesDecrypt(username) + ":" + EncryptUtils.aesDecrypt(password))
                .getBytes(StandardCharsets.UTF_8));
        try {
            return "Basic " + new String(bytes, "UTF-8");
        }finally {
            // The encoded byte array is zeroed after the header string is built.
            Arrays.fill(bytes,(byte) 0);
        }
    }
	
	/**
	 * Buffers the whole entity in memory, decodes it as UTF-8 and trims surrounding whitespace, so
	 * a body of " true\n" becomes "true". Errors while closing the byte stream are ignored.
	 */
	private String getData(HttpEntity httpEntity) throws Exception {
        ByteArrayOutputStream baos = null;
        String result;
        try {
            baos = new ByteArrayOutputStream();
            (new BufferedHttpEntity(httpEntity)).writeTo(baos);
            byte[] _bytes = baos.toByteArray();
            result = new String(_bytes, "UTF-8");
            result = StringUtils.trim(result);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }

        }

        return result;
    }
	
	/**
	 * Opens a connection without a cube and returns the server's cube count. The connection is
	 * closed even if counting throws, and exceptions propagate to the caller.
	 */
	public int getOlapConnectCount(String dataSource,String userName,String password) {
		OlapConnection conn = null;
		try{
			conn = getConnection(dataSource, userName, password, null);
			conn.Open();
			return FunctionCommandInfo.getCubeCount(conn);
		}finally {
			ShrekOlapUtils.close(conn);
		}
	}

	/**
	 * 根据模型对象获取数据源
	 * @param model
	 * @return 数据源
	 */
	public ShrekDataSource getDataSource(Model model) {

		// Loads the data source row by the model's data source id through the cached business-data
		// loader; a null result means no matching record.
		String select = "id, number, name, serveraddress, port, username, password, accountid";
		QFilter filter = new QFilter("id", "=", model.getDataSourceId());
		DynamicObject dataSource = BusinessDataServiceHelper.loadSingleFromCache("epbs_datasource", select, new QFilter[]{filter});

		if (dataSource != null) {

			// DataSourceUtils.verifyAccount checks the record's stored account id; if it fails, a
			// localized business error tells the user to recreate the data source.
			if (!DataSourceUtils.verifyAccount(dataSource.getLong("id"), dataSource.getString("accountid"))) {
				throw new KDBizException(ResManager.loadKDString(
						"当前数据源不是该数据中心创建，请重新创建数据源。", "ConnectionManager_1", "epm-eb-common", new Object[0]));
			}

			return new ShrekDataSource
					(
							dataSource.getString("serveraddress"),					// 服务地址
							dataSource.getString("port"),                           // 服务端口
							dataSource.getString("username"),                       // 用户名
							dataSource.getString("password")                        // 密码
					);
		} else {
			// Logs the cube number and data source id before throwing the localized "data source
			// incorrect" error.
			log.warn("error-datasource:" + model.getCubeNumber() + ",datasourceId=" + model.getDataSourceId());
			throw new KDBizException(ResManager.loadKDString(
					"数据源不正确，请检查数据源连接是否正常或者切换过数据源是否有重启服务", "ConnectionManager_0", "epm-eb-common", new Object[0]));
		}
	}

	/**
	 * 根据模型唯一标识获取数据源
	 * @param modelNumber
	 * @return
	 */
	public ShrekDataSource getDataSource(String modelNumber) {

        // Unlike the Model overload, this loads the model row without the cache and reads the data
        // source fields through the model's datasource reference, with no account check.
        QFilter filter = new QFilter("number", "=", modelNumber);
        String select = "datasource.serveraddress, datasource.port, datasource.username, datasource.password";
        DynamicObject dataSource = BusinessDataServiceHelper.loadSingle("epm_model", select, new QFilter[]{filter});

        if (dataSource != null) {
            return new ShrekDataSource
                    (
                            dataSource.getString("datasource.serveraddress"),                       // 数据源服务地址
                            dataSource.getString("datasource.port"),                                // 数据源服务端口
                            dataSource.getString("datasource.username"),                            // 数据源用户名
                            dataSource.getString("datasource.password")                             // 数据源密码
                    );
        } else {
            log.warn("error-datasource:" + modelNumber);
			throw new KDBizException(ResManager.loadKDString(
					"数据源不正确，请检查数据源连接是否正常或者切换过数据源是否有重启服务", "ConnectionManager_0", "epm-eb-common", new Object[0]));
        }
	}
}
