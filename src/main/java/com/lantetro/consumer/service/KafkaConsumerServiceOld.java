/*
 * Starts five Spring Kafka listener containers against one broker list. One reads evps-service,
 * evps-node, evps-signal and evps-event as plain strings under its own consumer group. The other
 * four each read one of those topics as a typed DTO under the shared group. Each container hands
 * records to a worker that logs them, and its error handler stops that container. start() builds
 * and starts the containers in sequence and stores each in a field, and shutdown() stops whichever
 * fields are set; both property-map builders read the constructor's two values.
 */
package com.lantetro.consumer.service;

import static org.apache.kafka.clients.consumer.ConsumerConfig.AUTO_COMMIT_INTERVAL_MS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.AUTO_OFFSET_RESET_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.CHECK_CRCS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.GROUP_ID_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.MAX_POLL_INTERVAL_MS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.MAX_POLL_RECORDS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.SESSION_TIMEOUT_MS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG;

import com.lantetro.common.kafka.dto.KafkaEvpsEventDto;
import com.lantetro.common.kafka.dto.KafkaEvpsNodeDto;
import com.lantetro.common.kafka.dto.KafkaEvpsServiceDto;
import com.lantetro.common.kafka.dto.KafkaEvpsSignalDto;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ConsumerAwareRebalanceListener;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.kafka.support.serializer.JsonDeserializer;

public class KafkaConsumerServiceOld {

	private static final Logger log = LoggerFactory.getLogger(KafkaConsumerServiceOld.class);

	/**
	 * Broker list and base consumer group, fixed at construction and copied into every consumer
	 * property map.
	 */
	private final String bootstrapServers;
	private final String groupId;

	/**
	 * Each container field stays null until start() reaches its step, which is why shutdown()
	 * checks every one before stopping it.
	 */
	private ConcurrentMessageListenerContainer<String, String> kafkaListenerContainer;
	private ConcurrentMessageListenerContainer<String, KafkaEvpsServiceDto> serviceListenerContainer;
	private ConcurrentMessageListenerContainer<String, KafkaEvpsNodeDto> nodeListenerContainer;
	private ConcurrentMessageListenerContainer<String, KafkaEvpsSignalDto> signalListenerContainer;
	private ConcurrentMessageListenerContainer<String, KafkaEvpsEventDto> eventListenerContainer;

	public KafkaConsumerServiceOld(String bootstrapServers, String groupId) {
		this.bootstrapServers = bootstrapServers;
		this.groupId = groupId;
	}

	/**
	 * Builds, configures and starts each container in turn; each start() call launches that
	 * container's consumer thread, which then polls on its own.
	 */
	public void start() {
		
		log.info("Starting Kafka Consumer: bootstrapServers: {}, group: {}", bootstrapServers, groupId);
		
		// A set of the four topic names; the raw container subscribes to all of them at once.
		HashSet<String> topics = new HashSet<>();
		topics.add("evps-service");
		topics.add("evps-node");
		topics.add("evps-signal");
		topics.add("evps-event");
		ContainerProperties containerProperties = new ContainerProperties(topics.toArray(new String[0]));
		// The container-level group id overrides group.id from the property map, so with groupId
		// "evps" this container joins "evpsZ". Being in a separate group, it receives records on
		// the four topics independently of the typed containers, which share groupId.
		containerProperties.setGroupId(groupId + "Z");
        // Each poll waits up to 5000 ms for records before returning empty.
        containerProperties.setPollTimeout(5000); 
        containerProperties.setMessageListener(new KafkaConsumerWorker());
        // Revocation callbacks do nothing; only assignment triggers an action.
        containerProperties.setConsumerRebalanceListener(new ConsumerAwareRebalanceListener() {
			@Override
			public void onPartitionsRevokedBeforeCommit(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
			}

			@Override
			public void onPartitionsRevokedAfterCommit(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
			}

			@Override
			public void onPartitionsAssigned(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
				/*
				 * Move the consumer offset so that it reads new events only,
				 * instead of processing the topic from the beginning.
				 */
				consumer.seekToEnd(partitions);
			}
        });
        
        // String deserializers for both key and value, so any payload arrives as text whatever its
        // JSON shape.
        ConsumerFactory<String, String> consumerFactory = new DefaultKafkaConsumerFactory<>(getConsumerStringPropertiesMap());
        kafkaListenerContainer = new ConcurrentMessageListenerContainer<>(consumerFactory, containerProperties);
        kafkaListenerContainer.setBeanName("consumer");
        // One consumer thread handles every partition of the four topics.
        kafkaListenerContainer.setConcurrency(1);
        
        /*
         * On a listener error, log it and stop the container
         */
        kafkaListenerContainer.setErrorHandler((thrownException, message) -> {
        	// Logs only the exception message, not the stack trace or the failing record.
        	log.error("kafkaListenerContainer error: {}", thrownException.getMessage());
        	// After the first error this container reads no further records; this class never
        	// restarts it.
        	kafkaListenerContainer.stop();
        });
        kafkaListenerContainer.start();

		// Typed container for evps-service; of the four typed containers, only this one also seeks
		// to the end on assignment.
		ContainerProperties serviceContainerProperties = new ContainerProperties("evps-service");
		serviceContainerProperties.setGroupId(groupId);
		serviceContainerProperties.setPollTimeout(5000); 
		serviceContainerProperties.setMessageListener(new KafkaEvpsServiceConsumerWorker());
		serviceContainerProperties.setConsumerRebalanceListener(new ConsumerAwareRebalanceListener() {
			@Override
			public void onPartitionsRevokedBeforeCommit(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
			}

			@Override
			public void onPartitionsRevokedAfterCommit(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
			}

			@Override
			public void onPartitionsAssigned(Consumer<?, ?> consumer, Collection<TopicPartition> partitions) {
				consumer.seekToEnd(partitions);
			}
		});
		// Deserializer instances passed here take precedence over the class names in the map. The
		// false flag makes JsonDeserializer ignore type headers, so every value is bound to
		// KafkaEvpsServiceDto.
		ConsumerFactory<String, KafkaEvpsServiceDto> serviceFactory = new DefaultKafkaConsumerFactory<>(getConsumerPropertiesMap(),new StringDeserializer(), new JsonDeserializer<>(KafkaEvpsServiceDto.class, false));
		this.serviceListenerContainer = new ConcurrentMessageListenerContainer<>(serviceFactory, serviceContainerProperties);
		this.serviceListenerContainer.setBeanName("serviceListenerContainer");
		this.serviceListenerContainer.setConcurrency(1);
		this.serviceListenerContainer.setErrorHandler((thrownException, message) -> {
			log.error("serviceListenerContainer error: {}", thrownException.getMessage());
			serviceListenerContainer.stop();
		});
		this.serviceListenerContainer.start();

		// The node, signal and event containers register no rebalance listener. On assignment they
		// resume from groupId's committed offset, and the "latest" reset in the map applies only
		// to partitions that have none.
		ContainerProperties nodeContainerProperties = new ContainerProperties("evps-node");
		nodeContainerProperties.setGroupId(groupId);
		nodeContainerProperties.setPollTimeout(5000); 
		nodeContainerProperties.setMessageListener(new KafkaEvpsNodeConsumerWorker());
		// Here the deserializers come from the property map. JsonDeserializer is built by class
		// name and limited to the trusted package, rather than fixed to one target type as the
		// service factory's is.
		ConsumerFactory<String, KafkaEvpsNodeDto> nodeFactory = new DefaultKafkaConsumerFactory<>(getConsumerPropertiesMap());
		this.nodeListenerContainer = new ConcurrentMessageListenerContainer<>(nodeFactory, nodeContainerProperties);
		this.nodeListenerContainer.setBeanName("nodeListenerContainer");
		this.nodeListenerContainer.setConcurrency(1);
		this.nodeListenerContainer.setErrorHandler((thrownException, message) -> {
			log.error("nodeListenerContainer error: {}", thrownException.getMessage());
			nodeListenerContainer.stop();
		});
		this.nodeListenerContainer.start();
		
		// Same layout as the node container, applied to evps-signal.
		ContainerProperties signalContainerProperties = new ContainerProperties("evps-signal");
		signalContainerProperties.setGroupId(groupId);
		signalContainerProperties.setPollTimeout(5000); 
		signalContainerProperties.setMessageListener(new KafkaEvpsSignalConsumerWorker());
		ConsumerFactory<String, KafkaEvpsSignalDto> signalFactory = new DefaultKafkaConsumerFactory<>(getConsumerPropertiesMap());
		this.signalListenerContainer = new ConcurrentMessageListenerContainer<>(signalFactory, signalContainerProperties);
		this.signalListenerContainer.setBeanName("signalListenerContainer");
		this.signalListenerContainer.setConcurrency(1);
		this.signalListenerContainer.setErrorHandler((thrownException, message) -> {
			log.error("signalListenerContainer error: {}", thrownException.getMessage());
			signalListenerContainer.stop();
		});
		this.signalListenerContainer.start();
		
		// Same layout as the node container, applied to evps-event.
		ContainerProperties eventContainerProperties = new ContainerProperties("evps-event");
		eventContainerProperties.setGroupId(groupId);
		eventContainerProperties.setPollTimeout(5000); 
		eventContainerProperties.setMessageListener(new KafkaEvpsEventConsumerWorker());
		ConsumerFactory<String, KafkaEvpsEventDto> eventFactory = new DefaultKafkaConsumerFactory<>(getConsumerPropertiesMap());
		this.eventListenerContainer = new ConcurrentMessageListenerContainer<>(eventFactory, eventContainerProperties);
		this.eventListenerContainer.setBeanName("eventListenerContainer");
		this.eventListenerContainer.setConcurrency(1);
		this.eventListenerContainer.setErrorHandler((thrownException, message) -> {
			log.error("eventListenerContainer error: {}", thrownException.getMessage());
			eventListenerContainer.stop();
		});
		this.eventListenerContainer.start();
		
	}
	
	/**
	 * Returns a fresh map on each call, so no two factories share one instance; keys are decoded
	 * as strings and values as JSON.
	 */
	public Map<String, Object> getConsumerPropertiesMap() {
		Map<String, Object> properties = new HashMap<>();

		properties.put(BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
		properties.put(GROUP_ID_CONFIG, groupId);
		// With auto-commit every 1 ms, the client commits its consumed position on almost every
		// poll instead of waiting for processing to be acknowledged.
		properties.put(ENABLE_AUTO_COMMIT_CONFIG, "true");
		properties.put(AUTO_COMMIT_INTERVAL_MS_CONFIG, 1);
		// A consumer that misses heartbeats for 10 s, or goes 300 s between polls, is dropped from
		// the group and its partitions are reassigned.
		properties.put(SESSION_TIMEOUT_MS_CONFIG, "10000");
		properties.put(AUTO_OFFSET_RESET_CONFIG, "latest");
		properties.put(MAX_POLL_INTERVAL_MS_CONFIG, "300000");
		// CRC verification of fetched records is turned off.
		properties.put(CHECK_CRCS_CONFIG, false);
		// Each poll returns at most one record, so a worker handles records strictly one at a
		// time.
		properties.put(MAX_POLL_RECORDS_CONFIG, 1);
		properties.put(KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		properties.put(VALUE_DESERIALIZER_CLASS_CONFIG, JsonDeserializer.class);
		// JsonDeserializer accepts types named in record headers only from this package.
		properties.put("spring.json.trusted.packages", "com.lantetro.common.kafka.dto"); 

		return properties;
	}

	/**
	 * Same as getConsumerPropertiesMap except that values are read as plain strings. It is used
	 * by the raw container and by KafkaConsumerService.
	 */
	public Map<String, Object> getConsumerStringPropertiesMap() {
		Map<String, Object> properties = new HashMap<>();

		properties.put(BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
		properties.put(GROUP_ID_CONFIG, groupId);
		properties.put(ENABLE_AUTO_COMMIT_CONFIG, "true");
		properties.put(AUTO_COMMIT_INTERVAL_MS_CONFIG, 1);
		properties.put(SESSION_TIMEOUT_MS_CONFIG, "10000");
		properties.put(AUTO_OFFSET_RESET_CONFIG, "latest");
		properties.put(MAX_POLL_INTERVAL_MS_CONFIG, "300000");
		properties.put(CHECK_CRCS_CONFIG, false);
		properties.put(MAX_POLL_RECORDS_CONFIG, 1);
		properties.put(KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		// StringDeserializer never consults the trusted-packages entry below, so "*" has no effect
		// on decoding here.
		properties.put(VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		properties.put("spring.json.trusted.packages", "*"); 

		return properties;
	}

		
	/**
	 * Stops the containers in the order start() created them; the null checks let this run before
	 * start() or after it stopped partway. An exception from one stop call ends the sequence and
	 * is not rethrown.
	 */
	public void shutdown() {
		try {
			if (this.kafkaListenerContainer != null) {
				this.kafkaListenerContainer.stop();
			}
			if (this.serviceListenerContainer != null) {
				this.serviceListenerContainer.stop();
			}
			if (this.nodeListenerContainer != null) {
				this.nodeListenerContainer.stop();
			}
			if (this.signalListenerContainer != null) {
				this.signalListenerContainer.stop();
			}
			if (this.eventListenerContainer != null) {
				this.eventListenerContainer.stop();
			}
		} catch (Exception e) {
		}
	}
	
	
}
