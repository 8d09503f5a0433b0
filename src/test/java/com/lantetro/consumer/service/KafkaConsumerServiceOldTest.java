/*
 * Drives KafkaConsumerServiceOld directly against an embedded broker holding its four topics,
 * reading the captured output. The first test sends a typed event and an untyped service record,
 * then checks both raw and typed log lines and that shutdown stops five containers. The second
 * starts two services in one group and checks that ten events are each logged exactly once by a
 * raw and once by a typed container. Fixed sleeps give joins, rebalances and consumption time to
 * finish.
 */
package com.lantetro.consumer.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.lantetro.common.kafka.dto.KafkaEvpsEventDto;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.util.StringUtils;

@EmbeddedKafka(partitions = 1, topics = { "evps-service", "evps-node", "evps-signal", "evps-event" })
@ExtendWith(OutputCaptureExtension.class)
class KafkaConsumerServiceOldTest {

	@Test
	void rawAndTypedContainersLogRecordsUntilShutdown(EmbeddedKafkaBroker broker, CapturedOutput output) throws Exception {
		KafkaConsumerServiceOld service = new KafkaConsumerServiceOld(broker.getBrokersAsString(), "old");
		ProducerRecord<String, String> event = new ProducerRecord<>("evps-event", "evps-event", "{\"serviceId\":\"E1\"}");
		// The type header names KafkaEvpsEventDto so the typed container builds that class; it
		// declares no toString, so the inherited one prints EvpsEventDto(.
		event.headers().add("__TypeId__", KafkaEvpsEventDto.class.getName().getBytes());
		ProducerRecord<String, String> serviceRecord = new ProducerRecord<>("evps-service", "evps-service", "{\"serviceId\":\"S1\"}");
		String typedEvent = "EvpsEvent: Key: evps-event, Data: EvpsEventDto(serviceId=E1,";
		String typedService = "EvpsService: Key: evps-service, Data: EvpsServiceDto(serviceId=S1,";
		service.start();
		try (KafkaProducer<String, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(broker),
				new StringSerializer(), new StringSerializer())) {
			// A record sent before its container has its partition is skipped (latest, or the seek to
			// the end): send until both are logged.
			for (int i = 0; i < 30 && !(output.getOut().contains(typedEvent) && output.getOut().contains(typedService)); i++) {
				// Both records are re-sent every second for up to 30 rounds, so duplicates are
				// possible and the checks use contains rather than counts.
				producer.send(event);
				producer.send(serviceRecord);
				Thread.sleep(1000);
			}
		} finally {
			// Shutdown sits in finally so the containers stop even if sending fails.
			service.shutdown();
		}
		assertThat(output.getOut()).contains(typedEvent).contains(typedService)
				.contains("onMessage: Key: evps-event, Data: {\"serviceId\":\"E1\"}");
		// The test expects exactly five containers to report stopping after shutdown.
		assertThat(StringUtils.countOccurrencesOf(output.getOut(), ": Consumer stopped")).isEqualTo(5);
	}

	@Test
	void aSecondServiceInTheSameGroupLosesNoRecords(EmbeddedKafkaBroker broker, CapturedOutput output) throws Exception {
		KafkaConsumerServiceOld first = new KafkaConsumerServiceOld(broker.getBrokersAsString(), "scale");
		KafkaConsumerServiceOld second = new KafkaConsumerServiceOld(broker.getBrokersAsString(), "scale");
		first.start();
		// Lets the first service join its groups before the second one triggers a rebalance.
		Thread.sleep(3000);
		// The second one joins both groups of the first: after the rebalance, each record is logged once
		// by a raw and once by a typed container.
		second.start();
		Thread.sleep(6000);
		try (KafkaProducer<String, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(broker),
				new StringSerializer(), new StringSerializer())) {
			for (int i = 0; i < 10; i++) {
				// Distinct serviceId values P0 to P9 let each record be counted once in the
				// output.
				ProducerRecord<String, String> event = new ProducerRecord<>("evps-event", "evps-event", "{\"serviceId\":\"P" + i + "\"}");
				event.headers().add("__TypeId__", KafkaEvpsEventDto.class.getName().getBytes());
				producer.send(event);
				Thread.sleep(300);
			}
			// Gives the last records time to be consumed before shutdown.
			Thread.sleep(5000);
		} finally {
			first.shutdown();
			second.shutdown();
		}
		// Exactly ten in each count means no record was lost or handled by both members during the
		// split.
		assertThat(StringUtils.countOccurrencesOf(output.getOut(), "onMessage: Key: evps-event, Data: {\"serviceId\":\"P")).isEqualTo(10);
		assertThat(StringUtils.countOccurrencesOf(output.getOut(), "EvpsEvent: Key: evps-event, Data: EvpsEventDto(serviceId=P")).isEqualTo(10);
	}
}
