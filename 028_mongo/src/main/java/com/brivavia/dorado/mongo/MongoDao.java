/*
 * Wraps a MongoTemplate so that each call works on one entity type T, which the constructor reads
 * from the subclass's generic superclass argument. Every read, write and collection operation
 * targets collectionName when setCollectionName has been called, and otherwise the collection the
 * template maps to entityType. Writes of whole entities first pass the object through
 * EntityUtils.toPureData. persistEntity and persistEntities choose remove, save or insert from
 * each entity's EntityState. Spring injects mongoTemplate through the @Autowired setter, and it
 * must be set before any delegating call, including getCollectionName when no name is set.
 */
package com.brivavia.dorado.mongo;

import com.brivavia.dorado.data.entity.EntityState;
import com.brivavia.dorado.data.entity.EntityUtils;
import com.brivavia.dorado.data.entity.FilterType;
import com.mongodb.CommandResult;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.WriteResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.geo.GeoResults;
import org.springframework.data.mongodb.core.CollectionCallback;
import org.springframework.data.mongodb.core.CollectionOptions;
import org.springframework.data.mongodb.core.DbCallback;
import org.springframework.data.mongodb.core.DocumentCallbackHandler;
import org.springframework.data.mongodb.core.FindAndModifyOptions;
import org.springframework.data.mongodb.core.IndexOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.core.mapreduce.GroupBy;
import org.springframework.data.mongodb.core.mapreduce.GroupByResults;
import org.springframework.data.mongodb.core.mapreduce.MapReduceOptions;
import org.springframework.data.mongodb.core.mapreduce.MapReduceResults;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.NearQuery;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

/**
 * 在调用任何接口方法时都可以通过提前调用
 * {@link #setCollectionName(String)}方法来指定实体本操作对应的Mongo集合，
 * 若不指定则系统会使用该实体类的默认名称。
 */
public class MongoDao<T> {
	private static final Log logger = LogFactory.getLog(MongoDao.class);

	private MongoTemplate mongoTemplate;;
	/**
	 * Holds null when determinEntityType could not resolve a class; methods that pass entityType
	 * on to the template then pass null.
	 */
	private Class<T> entityType;
	/**
	 * Null selects the template's default collection for entityType. This is shared mutable state:
	 * once set, it redirects every later call on this instance until it is set again.
	 */
	private String collectionName;

	public MongoDao() {
		// Because getClass() returns the runtime subclass, a declaration such as class UserDao
		// extends MongoDao<User> yields User. A plain new MongoDao<User>() has Object as its
		// generic superclass, so it only logs a warning and leaves entityType null.
		entityType = determinEntityType();
	}

	public Class<T> getEntityType() {
		return entityType;
	}

	public MongoTemplate getMongoTemplate() {
		return mongoTemplate;
	}

	@Autowired
	public void setMongoTemplate(MongoTemplate mongoTemplate) {
		this.mongoTemplate = mongoTemplate;
	}

	/**
	 * This is protected and called from the constructor, so an override runs before the overriding
	 * subclass's own fields are initialised.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> determinEntityType() {
		Class<?> cl = this.getClass();
		Class<T> resultType = null;
		// Only the immediate superclass is inspected. For class A extends UserDao, the generic
		// superclass is UserDao, which is not a ParameterizedType, so the result is null.
		Type superType = cl.getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			Type[] paramTypes = ((ParameterizedType) superType).getActualTypeArguments();
			if (paramTypes.length > 0) {
				// The first type argument must be a concrete class, such as User in
				// MongoDao<User>, for this cast to describe it.
				resultType = (Class<T>) paramTypes[0];
			} else {
				logger.warn(new StringBuilder("Can not determine EntityType for class [")
						.append(cl.getSimpleName()).append("].").toString());
			}
		} else {
			logger.warn(new StringBuilder("[").append(cl.getSimpleName())
					.append("] is not a parameterized type.").toString());
		}
		return resultType;
	}

	/**
	 * 设置本DAO操作的具体的Mongo集合名称。
	 * @param collectionName
	 */
	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	/**
	 * 返回本DAO操作的具体的Mongo集合名称。
	 */
	public String getCollectionName() {
		// Resolves the name eagerly. Callers whose template API needs a string name, such as
		// group, mapReduce and executeQuery, go through here instead of branching on
		// collectionName.
		return (collectionName != null) ? collectionName : mongoTemplate.getCollectionName(entityType);
	}

	/**
	 * 持久化一个实体对象。<br>
	 * 持久化方式是取决于传入实体对象的EntityState,具体操作如下:
	 * <li>PERSISTENT等于什么都不做</li>
	 * <li>DELETED会转化为调用{@link MongoTemplate#remove(Object)}方法</li>
	 * <li>MODIFIED或MOVED会转化为调用{@link MongoTemplate#save(Object)}方法</li>
	 * <li>NEW会转化为调用{@link MongoTemplate#insert(Object)}方法</li>
	 * 
	 * @param entity 需要被持久化的实体对象
	 * @return {@link EntityState}
	 * @throws Exception 当保存中出现异常时抛出。
	 */
	public EntityState persistEntity(T entity) throws Exception {
		// The state comes from EntityUtils. PERSISTENT and any state other than DELETED, MODIFIED,
		// MOVED or NEW cause no write, but the state is still returned to the caller.
		EntityState state = EntityUtils.getState(entity);
		if (EntityState.DELETED.equals(state)) {
			remove(entity);
		} else if (EntityState.MODIFIED.equals(state) || EntityState.MOVED.equals(state)) {
			save(entity);
		} else if (EntityState.NEW.equals(state)) {
			insert(entity);
		}
		return state;
	}

	/**
	 * 对一组实体对象进行持久化操作。类似于分别对这些前实体对象调用
	 * {@link #persistEntity(Object)}方法。
	 * 
	 * @param entities 需要被持久化的实体对象集合
	 * @throws Exception 当保存中出现异常时抛出。
	 * @return被持久化的实体的实体对象个数。
	 */
	public int persistEntities(Collection<T> entities) throws Exception {
		int i = 0;
		// The passes run in a fixed order: deletes, then modified, then moved, then new. Each
		// entity is converted separately inside remove, save or insert. The count includes only
		// entities matched by one of these four filters; for example, 2 deleted, 1 modified and 3
		// new entities return 6.
		for (Object entity : EntityUtils.getIterable(entities, FilterType.DELETED)) {
			remove((T) entity);
			i++;
		}

		for (Object entity : EntityUtils.getIterable(entities, FilterType.MODIFIED)) {
			save((T) entity);
			i++;
		}

		for (Object entity : EntityUtils.getIterable(entities, FilterType.MOVED)) {
			save((T) entity);
			i++;
		}

		for (Object entity : EntityUtils.getIterable(entities, FilterType.NEW)) {
			insert((T) entity);
			i++;
		}
		return i;
	}

	public CommandResult executeCommand(String jsonCommand) {
		return mongoTemplate.executeCommand(jsonCommand);
	}

	public CommandResult executeCommand(DBObject command) {
		return mongoTemplate.executeCommand(command);
	}

	public CommandResult executeCommand(DBObject command, int options) {
		return mongoTemplate.executeCommand(command, options);
	}

	public void executeQuery(Query query, DocumentCallbackHandler dch) {
		// Uses the resolved name, so a query without an explicit collectionName still reaches the
		// entity's default collection.
		mongoTemplate.executeQuery(query, this.getCollectionName(), dch);
	}

	public T execute(DbCallback<T> action) {
		return (T) mongoTemplate.execute(action);
	}

	public T execute(CollectionCallback<T> action) {
		// This is the branching pattern repeated below: an explicit name goes to the name-based
		// template overload, otherwise the class-based overload lets the template derive the
		// collection.
		if (collectionName != null) {
			return (T) mongoTemplate.execute(collectionName, action);
		} else {
			return (T) mongoTemplate.execute(entityType, action);
		}
	}

	/**
	 * Runs against the database as a whole, so collectionName has no effect here.
	 */
	public T executeInSession(DbCallback<T> action) {
		return (T) mongoTemplate.executeInSession(action);
	}

	public DBCollection createCollection() {
		if (collectionName != null) {
			return mongoTemplate.createCollection(collectionName);
		} else {
			return mongoTemplate.createCollection(entityType);
		}
	}

	public DBCollection createCollection(CollectionOptions collectionOptions) {
		if (collectionName != null) {
			return mongoTemplate.createCollection(collectionName, collectionOptions);
		} else {
			return mongoTemplate.createCollection(entityType, collectionOptions);
		}
	}

	/**
	 * Lists every collection in the database, independent of this DAO's collection or entity type.
	 */
	public Set<String> getCollectionNames() {
		return mongoTemplate.getCollectionNames();
	}

	public DBCollection getCollection() {
		return mongoTemplate.getCollection(this.getCollectionName());
	}

	public boolean collectionExists() {
		if (collectionName != null) {
			return mongoTemplate.collectionExists(collectionName);
		} else {
			return mongoTemplate.collectionExists(entityType);
		}
	}

	public void dropCollection() {
		if (collectionName != null) {
			mongoTemplate.dropCollection(collectionName);
		} else {
			mongoTemplate.dropCollection(entityType);
		}
	}

	public IndexOperations indexOps() {
		if (collectionName != null) {
			return mongoTemplate.indexOps(collectionName);
		} else {
			return mongoTemplate.indexOps(entityType);
		}
	}

	public List<T> findAll() {
		if (collectionName != null) {
			return mongoTemplate.findAll(entityType, collectionName);
		} else {
			return mongoTemplate.findAll(entityType);
		}
	}

	public GroupByResults<T> group(GroupBy groupBy) {

		// Group and map-reduce results are mapped back to entityType regardless of which
		// collection was read.
		return mongoTemplate.group(this.getCollectionName(), groupBy, entityType);
	}

	public GroupByResults<T> group(Criteria criteria, GroupBy groupBy) {
		return mongoTemplate.group(criteria, this.getCollectionName(), groupBy, entityType);
	}

	public MapReduceResults<T> mapReduce(String mapFunction, String reduceFunction) {
		return mongoTemplate.mapReduce(this.getCollectionName(), mapFunction, reduceFunction, entityType);
	}

	public MapReduceResults<T> mapReduce(String mapFunction, String reduceFunction,
			MapReduceOptions mapReduceOptions) {
		return mongoTemplate.mapReduce(this.getCollectionName(), mapFunction, reduceFunction, mapReduceOptions,
				entityType);
	}

	public MapReduceResults<T> mapReduce(Query query, String mapFunction, String reduceFunction) {
		return mongoTemplate
				.mapReduce(query, this.getCollectionName(), mapFunction, reduceFunction, entityType);
	}

	public MapReduceResults<T> mapReduce(Query query, String mapFunction, String reduceFunction,
			MapReduceOptions mapReduceOptions) {
		return mongoTemplate.mapReduce(query, this.getCollectionName(), mapFunction, reduceFunction,
				mapReduceOptions, entityType);
	}

	/**
	 * geoNear maps results to entityType, and the explicit name only changes which collection is
	 * searched.
	 */
	public GeoResults<T> geoNear(NearQuery near) {
		if (collectionName != null) {
			return mongoTemplate.geoNear(near, entityType, collectionName);
		} else {
			return mongoTemplate.geoNear(near, entityType);
		}
	}

	public T findOne(Query query) {
		if (collectionName != null) {
			return (T) mongoTemplate.findOne(query, entityType, collectionName);
		} else {
			return (T) mongoTemplate.findOne(query, entityType);
		}
	}

	public List<T> find(Query query) {
		if (collectionName != null) {
			return mongoTemplate.find(query, entityType, collectionName);
		} else {
			return mongoTemplate.find(query, entityType);
		}
	}

	/**
	 * The id is matched against the document's _id after the template converts it.
	 */
	public T findById(Object id) {
		if (collectionName != null) {
			return (T) mongoTemplate.findById(id, entityType, collectionName);
		} else {
			return (T) mongoTemplate.findById(id, entityType);
		}
	}

	public T findAndModify(Query query, Update update) {
		if (collectionName != null) {
			return (T) mongoTemplate.findAndModify(query, update, entityType, collectionName);
		} else {
			return (T) mongoTemplate.findAndModify(query, update, entityType);
		}
	}

	public T findAndModify(Query query, Update update, FindAndModifyOptions options) {
		if (collectionName != null) {
			return (T) mongoTemplate.findAndModify(query, update, options, entityType, collectionName);
		} else {
			return (T) mongoTemplate.findAndModify(query, update, options, entityType);
		}
	}

	public T findAndRemove(Query query) {
		if (collectionName != null) {
			return (T) mongoTemplate.findAndRemove(query, entityType, collectionName);
		} else {
			return (T) mongoTemplate.findAndRemove(query, entityType);
		}
	}

	/**
	 * With an explicit name, the count uses the name only, so entityType plays no part in mapping
	 * the query in that branch.
	 */
	public long count(Query query) {
		if (collectionName != null) {
			return mongoTemplate.count(query, collectionName);
		} else {
			return mongoTemplate.count(query, entityType);
		}
	}

	public void insert(T object) throws Exception {
		// Reassigning the parameter sends the converted object to the template; the caller's
		// reference still points to the unconverted entity.
		object = (T) EntityUtils.toPureData(object);
		if (collectionName != null) {
			mongoTemplate.insert(object, collectionName);
		} else {
			mongoTemplate.insert(object);
		}
	}

	public void insert(Collection<T> objects) throws Exception {
		// The collection is converted as a whole. In the default branch, entityType is passed so
		// the template can pick the collection for the batch.
		objects = (Collection<T>) EntityUtils.toPureData(objects);
		if (collectionName != null) {
			mongoTemplate.insert(objects, collectionName);
		} else {
			mongoTemplate.insert(objects, entityType);
		}
	}

	public void save(T object) throws Exception {
		object = (T) EntityUtils.toPureData(object);
		if (collectionName != null) {
			mongoTemplate.save(object, collectionName);
		} else {
			mongoTemplate.save(object);
		}
	}

	public void save(Collection<T> objects) throws Exception {
		// Saves one by one, so each element gets its own toPureData conversion and its own round
		// trip. An exception stops the loop and leaves earlier saves applied.
		for (T object : objects) {
			save(object);
		}
	}

	public WriteResult upsertById(Object id, Update update) {
		Query query = new Query();
		// Builds a query on _id and delegates to upsert, so the same collection choice applies. If
		// no document has that id, the update creates one.
		query.addCriteria(Criteria.where("_id").is(id));
		return upsert(query, update);
	}

	public WriteResult upsert(Query query, Update update) {
		if (collectionName != null) {
			return mongoTemplate.upsert(query, update, collectionName);
		} else {
			return mongoTemplate.upsert(query, update, entityType);
		}
	}

	/**
	 * Changes at most the first matching document; updateMulti below changes every match.
	 */
	public WriteResult updateFirst(Query query, Update update) {
		if (collectionName != null) {
			return mongoTemplate.updateFirst(query, update, collectionName);
		} else {
			return mongoTemplate.updateFirst(query, update, entityType);
		}
	}

	public WriteResult updateMulti(Query query, Update update) {
		if (collectionName != null) {
			return mongoTemplate.updateMulti(query, update, collectionName);
		} else {
			return mongoTemplate.updateMulti(query, update, entityType);
		}
	}

	public void remove(T object) throws Exception {
		// The entity is converted before removal, so the template identifies the document from the
		// converted object.
		object = (T) EntityUtils.toPureData(object);
		if (collectionName != null) {
			mongoTemplate.remove(object, collectionName);
		} else {
			mongoTemplate.remove(object);
		}
	}

	public void remove(Collection<T> objects) throws Exception {
		// Removes one by one; a failure part way leaves the earlier removals applied.
		for (T entity : objects) {
			remove(entity);
		}
	}

	/**
	 * Deletes every document the query matches. No entity conversion takes place because only the
	 * query is sent.
	 */
	public void remove(Query query) {
		if (collectionName != null) {
			mongoTemplate.remove(query, collectionName);
		} else {
			mongoTemplate.remove(query, entityType);
		}
	}

	/**
	 * Exposes the template's converter, for example to map raw DBObjects from executeQuery or the
	 * callback methods into entityType by hand.
	 */
	public MongoConverter getConverter() {
		return mongoTemplate.getConverter();
	}
}
