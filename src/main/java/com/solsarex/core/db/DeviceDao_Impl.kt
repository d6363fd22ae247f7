/*
 * Implements DeviceDao on a Room database for two tables, device and network_activity_log. Writes
 * run through performSuspending on a write connection inside a transaction: two insert adapters
 * store whole rows with INSERT OR REPLACE, and revokeDevice runs a direct UPDATE. The two observe
 * methods return Flows that re-run their SELECT whenever their table changes, so every write here
 * makes the matching Flow emit a new list. Rows are mapped to entities through column indexes
 * looked up by name, and every prepared statement is closed in a finally block.
 */
package com.solsarex.core.db

import androidx.room3.EntityInsertAdapter
import androidx.room3.RoomDatabase
import androidx.room3.coroutines.createFlow
import androidx.room3.util.getColumnIndexOrThrow
import androidx.room3.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DeviceDao_Impl(
  __db: RoomDatabase,
) : DeviceDao {
  /**
   * Database that every method here takes its connections from, through performSuspending or
   * createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole DeviceEntity row; on a key conflict the existing row is replaced rather than
   * the insert failing.
   */
  private val __insertAdapterOfDeviceEntity: EntityInsertAdapter<DeviceEntity>

  private val __insertAdapterOfNetworkActivityLogEntity: EntityInsertAdapter<NetworkActivityLogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDeviceEntity = object : EntityInsertAdapter<DeviceEntity>() {
      // The column list and the 13 placeholders must stay in the same order as the bind indexes 1
      // to 13 below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `device` (`id`,`display_name`,`platform`,`public_identity_key`,`key_fingerprint`,`role`,`sync_scope`,`last_known_host`,`last_known_port`,`trust_state`,`created_at`,`last_seen_at`,`revoked_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Nullable fields are bound with bindNull so they are stored as SQL NULL, which the read
      // path turns back into Kotlin null with isNull.
      protected override fun bind(statement: SQLiteStatement, entity: DeviceEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.displayName)
        statement.bindText(3, entity.platform)
        statement.bindText(4, entity.publicIdentityKey)
        statement.bindText(5, entity.keyFingerprint)
        statement.bindText(6, entity.role)
        statement.bindText(7, entity.syncScope)
        val _tmpLastKnownHost: String? = entity.lastKnownHost
        if (_tmpLastKnownHost == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLastKnownHost)
        }
        val _tmpLastKnownPort: Int? = entity.lastKnownPort
        if (_tmpLastKnownPort == null) {
          statement.bindNull(9)
        } else {
          // The Int port is widened because the statement only binds 64-bit integers; for example,
          // port 8443 is bound as 8443L and narrowed back with toInt when read.
          statement.bindLong(9, _tmpLastKnownPort.toLong())
        }
        statement.bindText(10, entity.trustState)
        statement.bindLong(11, entity.createdAt)
        val _tmpLastSeenAt: Long? = entity.lastSeenAt
        if (_tmpLastSeenAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLastSeenAt)
        }
        val _tmpRevokedAt: Long? = entity.revokedAt
        if (_tmpRevokedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpRevokedAt)
        }
      }
    }
    // Writes log rows with the same replace-on-conflict rule; all eight fields are non-null, so no
    // bindNull branches are needed.
    this.__insertAdapterOfNetworkActivityLogEntity = object :
        EntityInsertAdapter<NetworkActivityLogEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `network_activity_log` (`id`,`timestamp`,`direction`,`target_host`,`target_port`,`protocol`,`purpose`,`outcome`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NetworkActivityLogEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, entity.direction)
        statement.bindText(4, entity.targetHost)
        statement.bindLong(5, entity.targetPort.toLong())
        statement.bindText(6, entity.protocol)
        statement.bindText(7, entity.purpose)
        statement.bindText(8, entity.outcome)
      }
    }
  }

  /**
   * A full replace, not a merge: every column comes from the passed entity, so upserting a device
   * whose revokedAt is null stores revoked_at as NULL again.
   */
  public override suspend fun upsert(device: DeviceEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfDeviceEntity.insert(_connection, device)
  }

  /**
   * An entry whose key matches an existing log row overwrites that row instead of adding a second
   * one.
   */
  public override suspend fun logNetwork(entry: NetworkActivityLogEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNetworkActivityLogEntity.insert(_connection, entry)
  }

  /**
   * Newest devices come first by created_at; the Flow queries again each time the device table is
   * written, including by revokeDevice.
   */
  public override fun observeDevices(): Flow<List<DeviceEntity>> {
    val _sql: String = "SELECT * FROM device ORDER BY created_at DESC"
    return createFlow(__db, false, arrayOf("device")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name because SELECT * fixes no column positions; a missing
        // column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "display_name")
        val _columnIndexOfPlatform: Int = getColumnIndexOrThrow(_stmt, "platform")
        val _columnIndexOfPublicIdentityKey: Int = getColumnIndexOrThrow(_stmt,
            "public_identity_key")
        val _columnIndexOfKeyFingerprint: Int = getColumnIndexOrThrow(_stmt, "key_fingerprint")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfSyncScope: Int = getColumnIndexOrThrow(_stmt, "sync_scope")
        val _columnIndexOfLastKnownHost: Int = getColumnIndexOrThrow(_stmt, "last_known_host")
        val _columnIndexOfLastKnownPort: Int = getColumnIndexOrThrow(_stmt, "last_known_port")
        val _columnIndexOfTrustState: Int = getColumnIndexOrThrow(_stmt, "trust_state")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfLastSeenAt: Int = getColumnIndexOrThrow(_stmt, "last_seen_at")
        val _columnIndexOfRevokedAt: Int = getColumnIndexOrThrow(_stmt, "revoked_at")
        val _result: MutableList<DeviceEntity> = mutableListOf()
        // step returns false after the last row, so an empty table gives an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: DeviceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpPlatform: String
          _tmpPlatform = _stmt.getText(_columnIndexOfPlatform)
          val _tmpPublicIdentityKey: String
          _tmpPublicIdentityKey = _stmt.getText(_columnIndexOfPublicIdentityKey)
          val _tmpKeyFingerprint: String
          _tmpKeyFingerprint = _stmt.getText(_columnIndexOfKeyFingerprint)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpSyncScope: String
          _tmpSyncScope = _stmt.getText(_columnIndexOfSyncScope)
          val _tmpLastKnownHost: String?
          if (_stmt.isNull(_columnIndexOfLastKnownHost)) {
            _tmpLastKnownHost = null
          } else {
            _tmpLastKnownHost = _stmt.getText(_columnIndexOfLastKnownHost)
          }
          val _tmpLastKnownPort: Int?
          if (_stmt.isNull(_columnIndexOfLastKnownPort)) {
            _tmpLastKnownPort = null
          } else {
            // Read as Long and narrowed to Int, mirroring how the port was widened on insert.
            _tmpLastKnownPort = _stmt.getLong(_columnIndexOfLastKnownPort).toInt()
          }
          val _tmpTrustState: String
          _tmpTrustState = _stmt.getText(_columnIndexOfTrustState)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpLastSeenAt: Long?
          if (_stmt.isNull(_columnIndexOfLastSeenAt)) {
            _tmpLastSeenAt = null
          } else {
            _tmpLastSeenAt = _stmt.getLong(_columnIndexOfLastSeenAt)
          }
          val _tmpRevokedAt: Long?
          if (_stmt.isNull(_columnIndexOfRevokedAt)) {
            _tmpRevokedAt = null
          } else {
            _tmpRevokedAt = _stmt.getLong(_columnIndexOfRevokedAt)
          }
          // Arguments are positional, so their order must match DeviceEntity's constructor
          // parameters exactly.
          _item =
              DeviceEntity(_tmpId,_tmpDisplayName,_tmpPlatform,_tmpPublicIdentityKey,_tmpKeyFingerprint,_tmpRole,_tmpSyncScope,_tmpLastKnownHost,_tmpLastKnownPort,_tmpTrustState,_tmpCreatedAt,_tmpLastSeenAt,_tmpRevokedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing here releases the statement even when a read or getColumnIndexOrThrow throws
        // part way through.
        _stmt.close()
      }
    }
  }

  public override fun observeNetworkLogs(): Flow<List<NetworkActivityLogEntity>> {
    // Only the 200 newest rows by timestamp are emitted; older rows stay in the table but are
    // never returned, and rows sharing a timestamp have no defined order.
    val _sql: String = "SELECT * FROM network_activity_log ORDER BY timestamp DESC LIMIT 200"
    // Each logNetwork call writes this table, so it makes the Flow emit again.
    return createFlow(__db, false, arrayOf("network_activity_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfDirection: Int = getColumnIndexOrThrow(_stmt, "direction")
        val _columnIndexOfTargetHost: Int = getColumnIndexOrThrow(_stmt, "target_host")
        val _columnIndexOfTargetPort: Int = getColumnIndexOrThrow(_stmt, "target_port")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfOutcome: Int = getColumnIndexOrThrow(_stmt, "outcome")
        val _result: MutableList<NetworkActivityLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NetworkActivityLogEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpDirection: String
          _tmpDirection = _stmt.getText(_columnIndexOfDirection)
          val _tmpTargetHost: String
          _tmpTargetHost = _stmt.getText(_columnIndexOfTargetHost)
          val _tmpTargetPort: Int
          _tmpTargetPort = _stmt.getLong(_columnIndexOfTargetPort).toInt()
          val _tmpProtocol: String
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpOutcome: String
          _tmpOutcome = _stmt.getText(_columnIndexOfOutcome)
          // Arguments are positional and must match NetworkActivityLogEntity's constructor order.
          _item =
              NetworkActivityLogEntity(_tmpId,_tmpTimestamp,_tmpDirection,_tmpTargetHost,_tmpTargetPort,_tmpProtocol,_tmpPurpose,_tmpOutcome)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks the device revoked and stamps revoked_at with the caller's now value; an unknown id
   * matches no rows and nothing is reported.
   */
  public override suspend fun revokeDevice(deviceId: String, now: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE device SET trust_state = 'revoked', revoked_at = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // revoked_at's placeholder comes before the id's in the SQL, so now is bound to 1 and
      // deviceId to 2.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, now)
      _argIndex = 2
      _stmt.bindText(_argIndex, deviceId)
      // A single step runs the UPDATE; it returns no rows, so the result of step is ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Both lists are empty because every stored field is a String, Int or Long that maps straight to
   * a TEXT or INTEGER column with no converter.
   */
  public companion object {
    public fun getRequiredColumnConverters(): List<KClass<*>> = emptyList()

    public fun getRequiredDaoReturnTypeConverters(): List<KClass<*>> = emptyList()
  }
}
